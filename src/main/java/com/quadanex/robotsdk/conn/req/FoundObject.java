/*
 * Carries one found object as a JSON body: the setters fill the fields, and toString writes them
 * under their own field names such as object_id and point_x. Only the type, url and confirm values
 * can be read back through getters.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/** An object the robot's camera found, as the user confirms or corrects it ("setConfirmObject"). */
public class FoundObject {
    private int object_id;
    private int object_type_id;
    private float point_x;
    private float point_y;
    /** image, relative to the server's address */
    private String url;
    /** 1 confirmed */
    private int confirm;
    private String custom_name;

    public void setObject_id(int object_id) { this.object_id = object_id; }
    public int getObject_type_id() { return object_type_id; }
    public void setObject_type_id(int object_type_id) { this.object_type_id = object_type_id; }
    public void setPoint_x(float point_x) { this.point_x = point_x; }
    public void setPoint_y(float point_y) { this.point_y = point_y; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getConfirm() { return confirm; }
    public void setConfirm(int confirm) { this.confirm = confirm; }
    public void setCustom_name(String custom_name) { this.custom_name = custom_name; }

    @Override
    public String toString() {
        // Builds a new Gson on each call; by default Gson leaves out null fields, so an unset url
        // or custom_name is absent from the output rather than written as null.
        return new Gson().toJson(this);
    }
}
