/*
 * Names the kinds of action that PdfAction subclasses report from getActionType.
 */
package com.ixleza.pdfdoc.actions;

/**
 * The kinds of actions.
 */
public enum PdfActionType
{
    GO_TO,
    NAMED,
    JAVA_SCRIPT
}
