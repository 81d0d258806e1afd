package com.oblenix.app.classes.presenter;

/**
 * Declares no members and has only the default constructor.
 */
public class ChildrenManagePresenter {

}
