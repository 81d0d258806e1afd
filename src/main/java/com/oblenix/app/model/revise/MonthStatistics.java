/*
 * A user's monthly totals kept as strings, so callers must parse total, realTotal and leaveTotal
 * before doing arithmetic on them.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class MonthStatistics implements Serializable
{
    private static final long serialVersionUID = -4179162112948754891L;
    public String headUrl;
    public String total;
    public String realTotal;
    public String leaveTotal;
    public String userGuid;
    public String username;
}
