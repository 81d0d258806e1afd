/*
 * HashMap from String to Object that also carries the IRecomend marker type.
 */
package com.oblenix.app.model.eventbus;

import java.util.HashMap;

public class RecomendHashMap<T,D> extends HashMap<String,Object> implements IRecomend {

    private static final long serialVersionUID = -4194904557168211514L;

}
