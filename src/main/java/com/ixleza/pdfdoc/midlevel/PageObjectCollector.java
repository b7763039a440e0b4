/*
 * Records indirect object definitions seen during repair: each one whose type matches a key built
 * once in the static initializer is added, by id and generation, to the pages-found list held in
 * the shared repair options.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.repair.FilePdfObjectEvent;
import com.ixleza.pdfdoc.repair.FilePdfObjectListener;
import com.ixleza.pdfdoc.repair.ObjectReference;
import com.ixleza.pdfdoc.repair.ObjectTypeChecker;
import com.ixleza.pdfdoc.repair.RepairOptions;

final class PageObjectCollector implements FilePdfObjectListener
{
	final RepairOptions options;

	private static final String objectTypeKey;
	static
	{
		// XOR-decoded type key
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			// Each character is combined with one of five fixed values chosen by position mod 5,
			// so indexes 0 and 5 use the same value.
			cs[i] = (char)(cs[i]
					^ (i % 5 == 0 ? 121 : i % 5 == 1 ? 21 : i % 5 == 2
							? 48 : i % 5 == 3 ? 69 : 109));
		}
		objectTypeKey = new String(cs).intern();
	}
	
	PageObjectCollector(RepairOptions options)
	{
		this.options = options;
	}
	
	@Override
	public void filePdfObjectEventOccurred(FilePdfObjectEvent objectEventArgs)
	{
		// Other object kinds return early, which keeps the cast below valid.
		if (objectEventArgs.getFileObj().getType() != PdfObjectType.OBJECT_DEF)
		{
			return;
		}
		
		IndirectObject complexFileObject = (IndirectObject)objectEventArgs.getFileObj();
		if (ObjectTypeChecker.isOfType(complexFileObject, objectTypeKey))
		{
			options.getStructureOptions().getPagesFound()
					.add(new ObjectReference(complexFileObject.getId(), complexFileObject.getGeneration()));
		}
	}
}
