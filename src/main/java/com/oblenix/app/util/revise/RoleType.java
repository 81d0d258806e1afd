package com.oblenix.app.util.revise;

/**
 * 角色类型
 */
public interface RoleType {
	
	/**校长**/
	int PRINCIPAL=3;
	
	/**班级主任**/
	int MAIN_TEACHER=4;
	
	/**普通教师**/
	int TEACHER=5;
	
	/**家长**/
	int PARENT=6;

}
