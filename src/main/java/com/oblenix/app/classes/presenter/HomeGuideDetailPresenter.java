package com.oblenix.app.classes.presenter;

public class HomeGuideDetailPresenter {

}
