/*
 * Contract for attaching a view of type T to a presenter.
 */
package com.belretix.rockmarker.presenters;

public interface Presenter<T> {
    void setView(T view);
}
