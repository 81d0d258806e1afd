/*
 * Serializable message record pairing a sent message and its reply, each with content, name and
 * time, plus device, version and tel strings.
 */
package com.oblenix.app.classes.model;

import java.io.Serializable;

public class LoginQuestionMessage implements Serializable{

    public String backContent;
    public String backName;
    public String BackTime;
    public String device;
    public String deviceversion;
    public String guid;
    public String sendContent;
    public String sendName;
    public String SendTime;
    public String tel;
    public String version;
}
