package com.oblenix.app.model;

/**
 * item数据对象
 */
public class Item
{
	/**
	 * item项 的字符串值
	 */
    public String itemName;
    
    /**
     * item项 是否为选中
     */
    public boolean isChoose;
    
    /**
     * 构造函数
     * @param name item项 的字符串值
     */
    public Item(String name)
    {
        // isChoose starts false. Only the name is set here.
        itemName = name;
    }
}
