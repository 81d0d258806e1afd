/*
 * Passes the roster list to an Envrioment built with FindByName, prints each name to standard
 * output, and returns the same list instance.
 */
package com.oblenix.app.util;

import com.oblenix.app.model.revise.StuRoster;

import java.util.List;

public class Client {
    public static List<StuRoster> sortByName(List<StuRoster> rosters){
        Envrioment envrioment = new Envrioment(new FindByName());
        envrioment.invoke(rosters,0);
            for (StuRoster p1 :rosters) {
                System.out.println("姓名："+p1.name);
            }
            return rosters;
    }
}
