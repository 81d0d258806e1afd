package com.oblenix.app.classes.presenter;

public class EditChildPresenter {

}
