/*
 * Wraps one string, data, empty by default, which toString returns unchanged.
 */
package com.oblenix.app.view;

public class CustemObject {
    
    public String data = "";
    
    public CustemObject(){ };
    
    public String toString(){
        return this.data; 
    }
}
