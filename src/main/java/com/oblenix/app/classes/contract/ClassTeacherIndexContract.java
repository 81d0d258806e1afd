/*
 * Splits the class index screen's work between two roles. The presenter loads the class list and
 * drives the view through title, class name, progress, content and grid calls. The view keeps the
 * current class guid and owns the grid adapter that marks the selected class.
 */
package com.oblenix.app.classes.contract;

import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.base.BasePresenter;
import com.oblenix.app.base.BaseView;
import com.oblenix.app.model.MyClass;

import java.util.ArrayList;

public interface ClassTeacherIndexContract {
    interface View extends BaseView<ClassTeacherIndexContract.Presenter> {

        String getCurClassGuid();

        void setCurClassGuid(String classGuid);

        void hideClassProgress();

        void setClassName(String className);

        void setTitle(String title);

        void getheClassImg();

        void hideContentLayout();

        void showContentLayout();

        void showClassProgress();

        void setNoNetWork();

        ReviseGridViewHeaderTeacherCard getAdapter();

        void showClassGrid();
    }

    interface Presenter extends BasePresenter {

        void loadAllClass(String guid, String role);

        ArrayList<String> getAllClassName();

        ArrayList<MyClass> getAllClass();
    }
}
