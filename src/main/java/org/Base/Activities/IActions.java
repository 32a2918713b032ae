/*
 * Declares the single click-listener wiring method that action classes implement.
 */
package org.Base.Activities;

public interface IActions {
    public void setOnClickListener();
}
