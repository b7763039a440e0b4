/*
 * Starts opening a list of files: openFiles wraps the paths in a DocumentOpenTask that holds this
 * controller, starts it and returns it. The task can reach the commands, the Swing window and the
 * ViewerBusy value through the controller's three fields.
 */
package org.jpedal.examples.viewer.gui;

import java.util.List;

import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.ViewerCommands;
import org.jpedal.utils.BackgroundWorker;

/**
 * opens documents in the viewer
 */
public class ViewerController {

    final ViewerCommands commands;

    final SwingGui gui;

    final ViewerBusy commonValues;

    public ViewerController(ViewerCommands commands, SwingGui gui, ViewerBusy commonValues) {
        this.commands = commands;
        this.gui = gui;
        this.commonValues = commonValues;
    }

    /** opens the files one after the other on a background thread */
    public BackgroundWorker openFiles(List<String> paths) {
        final DocumentOpenTask task = new DocumentOpenTask(this, paths);
        task.start();
        return task;
    }
}
