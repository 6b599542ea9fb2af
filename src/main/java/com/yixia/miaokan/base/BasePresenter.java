/*
 * A marker interface for presenters that declares no methods.
 */
package com.yixia.miaokan.base;

public interface BasePresenter {

}
