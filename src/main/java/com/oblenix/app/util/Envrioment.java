/*
 * Holds one sorting strategy and forwards invoke to its sort method; the no-argument constructor
 * leaves it null, so setStrange must come first.
 */
package com.oblenix.app.util;

import com.oblenix.app.model.revise.StuRoster;

import java.util.List;

public class Envrioment {
	     
private Strange strange; 
     
Envrioment(){}  
     
public Envrioment(Strange strange){ 
this.strange=strange;  
}  
     
public Strange getStrange() {  
return strange;  
}  
     
public void setStrange(Strange strange) {  
this.strange = strange;  
}  
     
     
/**
 * The list is sorted in place by the strategy.
 */
public void invoke(List<StuRoster> stulist,int order){
	
	strange.sort(stulist, order);
	
}
}
