/*
 * Model of one detected object. It is Serializable so it can travel between screens. toString uses
 * Gson, which names the JSON keys after the fields, so renaming a snake_case field changes that
 * output.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An object the robot's camera found (push "Find_object").
 */
public class AiObjectInfo implements Serializable {
    private int object_id;
    /** 999 custom */
    private int object_type_id;
    private float point_x;
    private float point_y;
    /**
     * x and y have setters but no getters here; they still appear in toString's JSON.
     */
    private float x;
    private float y;
    private String url;
    /** 1 confirmed */
    private int confirm;
    private String custom_name;

    public int getObject_id() { return object_id; }
    public void setObject_id(int object_id) { this.object_id = object_id; }
    public int getObject_type_id() { return object_type_id; }
    public void setObject_type_id(int object_type_id) { this.object_type_id = object_type_id; }
    public float getPoint_x() { return point_x; }
    public void setPoint_x(float point_x) { this.point_x = point_x; }
    public float getPoint_y() { return point_y; }
    public void setPoint_y(float point_y) { this.point_y = point_y; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getConfirm() { return confirm; }
    public void setConfirm(int confirm) { this.confirm = confirm; }
    public String getCustom_name() { return custom_name; }
    public void setCustom_name(String custom_name) { this.custom_name = custom_name; }

    @Override
    public String toString() {
        // Makes a new Gson on each call. Null fields such as an unset url or custom_name are left
        // out, because Gson skips nulls by default.
        return new Gson().toJson(this);
    }
}
