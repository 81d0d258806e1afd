/*
 * Holds int totals for active, attractive, wisdom and points, plus counts of baby shows,
 * collections, albums and articles.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class TJData implements Serializable{
    private static final long serialVersionUID = -7593673944168472570L;

    public int active;
    public int attractive;
    public int wisdom;
    public int points;
    public int babyShowNum;
    public int collectionNum;
    public int albumNum;
    public int articleNum;

}
