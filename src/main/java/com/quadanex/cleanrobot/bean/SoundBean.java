package com.quadanex.cleanrobot.bean;

/**
 * A voice of the robot.
 */
public class SoundBean {
}
