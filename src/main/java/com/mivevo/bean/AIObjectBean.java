package com.mivevo.bean;

import android.widget.ImageView;

/**
 * An object the robot's camera found on the map. x, y are view pixels; the app keeps the icons it
 * shows for the object on the bean.
 */
public class AIObjectBean {
    private int id;
    private int typeId;
    private String imageUrl;
    /** 0 pending, 1 confirmed */
    private int confirm;
    private String custom_name;
    private float x;
    private float y;
    private transient ImageView imageView;
    private transient ImageView imageViewPending;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getConfirm() { return confirm; }
    public void setConfirm(int confirm) { this.confirm = confirm; }
    public String getCustom_name() { return custom_name; }
    public void setCustom_name(String custom_name) { this.custom_name = custom_name; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public ImageView getImageView() { return imageView; }
    public void setImageView(ImageView imageView) { this.imageView = imageView; }
    public ImageView getImageViewPending() { return imageViewPending; }
    public void setImageViewPending(ImageView imageViewPending) { this.imageViewPending = imageViewPending; }
}
