/*
 * Carries the guids of a card, an active and a plan, plus an int number.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SBuyOrder implements Serializable {

    public String cardGuid;

    public String activeGuid;

    public String planGuid;

    public int number;

}
