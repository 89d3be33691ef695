/*
 * Pairs a room id with a floor material id; RobotMapApi.updateMatericalInfo copies each pair onto
 * the matching room.
 */
package com.mivevo.bean;

/**
 * Floor material of rooms.
 */
public class MatericalInfo {

    public static class Materical {
        private byte matericalId;
        private byte roomId;

        public byte getMatericalId() { return matericalId; }
        public void setMatericalId(byte matericalId) { this.matericalId = matericalId; }
        public byte getRoomId() { return roomId; }
        public void setRoomId(byte roomId) { this.roomId = roomId; }
    }
}
