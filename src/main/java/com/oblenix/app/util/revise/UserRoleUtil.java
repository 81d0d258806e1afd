package com.oblenix.app.util.revise;

public class UserRoleUtil {

    public static String getRoleStr(int roleId){
        // Every roleId other than 3–6, including unknown values, maps to "家长".
        String role="家长";
        switch (roleId) {
            case 3:
                role = "管理员";
                break;
            case 4:
                role = "班主任";
                break;
            case 5:
                role = "教师";
                break;
            case 6:
                role = "幼儿";
                break;
        }
        return  role;
    }

}
