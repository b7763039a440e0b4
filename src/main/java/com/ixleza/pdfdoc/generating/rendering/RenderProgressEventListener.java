/*
 * Callback for render progress events, one per reported page.
 */
package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventListener;

/**
 * Hears of the progress of a document renderer.
 */
public interface RenderProgressEventListener extends EventListener
{
    void renderProgressOccurred(RenderProgressEvent e);
}
