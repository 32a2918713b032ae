/*
 * Base for IActions implementations that keep a ContextActivity reference, set by the constructor
 * and replaceable through the setter; the reference may be null.
 */
package org.Base.Activities;

public abstract class ContextActions implements IActions {
    protected ContextActivity contextActivity = null;

    public ContextActions(ContextActivity context) {
        this.contextActivity = context;
    }

    public ContextActivity getContextActivity() {
        return contextActivity;
    }

    public void setContextActivity(ContextActivity contextActivity) {
        this.contextActivity = contextActivity;
    }
}
