/*
 * Holds one address entry: a guid, the address text, a recipient name, a tel and an int isDefault
 * flag, plus a boolean isAdd. All fields are public and set directly, and toString prints every
 * field.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SAddress implements Serializable{


//            "guid": "e1ed7ce8-c989-4ad7-8399-2c65de77bf73",
//                    "address": "地址",
//                    "name": "名字",
//                    "tel": "电话",
//                    "isDefault": 1


    public String guid;

    public String address;

    public String name;

    public String tel;

    public int isDefault;

    public boolean isAdd;

    /**
     * Null strings print as the text null inside the quotes, because string concatenation turns
     * null into "null".
     */
    @Override
    public String toString() {
        return "SAddress{" +
                "guid='" + guid + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", isDefault=" + isDefault +
                ", isAdd=" + isAdd +
                '}';
    }
}
