package com.oblenix.app.util.revise;

public class UserRoleUtil {

    public static String getRoleStr(int roleId){
        // Every roleId other than the four RoleType roles, including unknown values, maps to "家长".
        String role="家长";
        switch (roleId) {
            case RoleType.PRINCIPAL:
                role = "管理员";
                break;
            case RoleType.MAIN_TEACHER:
                role = "班主任";
                break;
            case RoleType.TEACHER:
                role = "教师";
                break;
            case RoleType.PARENT:
                role = "幼儿";
                break;
        }
        return  role;
    }

}
