/*
 * Empty marker interface with no methods; RecomendHashMap implements it.
 */
package com.oblenix.app.model.eventbus;

public interface IRecomend {
}
