package com.ixleza.pdfdoc.midlevel;

// Points a destination at the matching page of the catalog once the catalog is complete
class PageResolveTask implements CloneTask<ActionHolder>
{
    PageResolveTask(ActionHolder memo) { this.memo = memo; }

    final ActionHolder memo;

    @Override
    public boolean task(CloneServices cloneServices, CloneEvent<ActionHolder> event)
    {
        if (event.eventType != CloneEventType.CATALOG_COMPLETE)
            return false;

        GoToAction action =
                (GoToAction) event.memo.getA();

        if (!(event.sender instanceof PdfCatalog))
            throw new IllegalArgumentException(strings);

        // Look for the page matching that which is in the destination
        boolean foundPage = false;
        for (PdfObjectProxy pageProxy : ((PdfCatalog) event.sender).getPages().getKids())
        {
            if (pageProxy.getSourceProxy().equals(action.getD().getPage()))
            {
                action.getD().setPage(pageProxy);
                foundPage = true;
                break;
            }
        }
        // If the page wasn't found, ditch the destination
        if (!foundPage)
            event.memo.setA(null);
        // Stop the delay
        event.memo.setDelayWriting(false);
        return true;
    }
    
    private final static String strings;
    // Decodes the obfuscated string constant
    static
    {
        char[] chars = "".toCharArray();
        for (int x = 0; x < chars.length; x++)
            chars[x] = (char)(chars[x]^(x%5==0 ? 91 : x%5==1 ? 43 : x%5==2 ? 6 : x%5==3 ? 57 : 81));
        strings = new String(chars).intern();
    }
}
