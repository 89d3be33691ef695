/*
 * Stand-in: the map a robot stand-in keeps of its house (grid, rooms, walls and areas, pose, path,
 * saved maps), written in the robot's binary map format as the map module's MapParser reads it.
 * Not product code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one house map as a grid of bytes, one per cell, where a byte names its room's id, 100
 * marks a wall and 0 an empty cell, with a table of rooms keyed by the same ids beside it. merge
 * and split recolour grid cells in place and add or drop room entries to match. packet, location
 * and memoryMaps write this state with DataOutputStream in big-endian order: each starts with its
 * own short marker, and each string is a short byte count followed by UTF-8 bytes. memoryMaps
 * places the whole packet of every saved map inside its own output. copy carries over the grid,
 * the room names, types and materials, and the areas, but not the pose, path or found objects.
 */
public class RobotMap {
    static final byte WALL = 100;
    static final int MIN_ROOM_CELLS = 20;

    static class Room {
        String name;
        int type;
        int material;
        byte cleanState = 1;

        Room(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /** An object the robot's camera found. */
    public static class Found {
        final int id;
        public int type;
        final float x;
        final float y;
        /** 0 not reviewed, 1 confirmed */
        public int confirm;
        public String customName = "";

        Found(int id, int type, float x, float y) {
            this.id = id;
            this.type = type;
            this.x = x;
            this.y = y;
        }
    }

    int mapId;
    String name;
    final int sizeX;
    final int sizeY;
    final float minX = -3f;
    final float minY = -2f;
    final float resolution = 0.1f;
    final byte[] grid;
    final Map<Byte, Room> rooms = new LinkedHashMap<>();
    /** [id, type, count, x0, y0, …] */
    final List<float[]> areas = new ArrayList<>();
    float[] robot = {-2.5f, -1.5f, 0f};
    final float[] dock = {-2.7f, -1.7f};
    final List<float[]> path = new ArrayList<>();
    /** rooms of the room clean running */
    final List<Byte> cleaningRooms = new ArrayList<>();
    final List<Found> objects = new ArrayList<>();

    /** A flat of three rooms: living room on the left, bedroom and kitchen on the right. */
    RobotMap(int mapId, String name) {
        this.mapId = mapId;
        this.name = name;
        sizeX = 60;
        sizeY = 40;
        grid = new byte[sizeX * sizeY];
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                byte cell;
                if (x == 0 || y == 0 || x == sizeX - 1 || y == sizeY - 1) {
                    cell = WALL;
                } else if (x == 30) {
                    cell = (y >= 15 && y <= 18) ? 1 : (y >= 28 && y <= 31) ? 1 : WALL;
                } else if (x > 30 && y == 20) {
                    cell = (x >= 40 && x <= 43) ? 2 : WALL;
                } else {
                    cell = x < 30 ? (byte) 1 : y < 20 ? (byte) 2 : (byte) 3;
                }
                grid[y * sizeX + x] = cell;
            }
        }
        rooms.put((byte) 1, new Room("Living room", 2006));
        rooms.put((byte) 2, new Room("Bedroom", 2001));
        rooms.put((byte) 3, new Room("Kitchen", 2005));
    }

    /** Nothing mapped yet. */
    void clear() {
        java.util.Arrays.fill(grid, (byte) 0);
        rooms.clear();
        areas.clear();
        path.clear();
        objects.clear();
    }

    byte cell(int x, int y) {
        return x < 0 || y < 0 || x >= sizeX || y >= sizeY ? 0 : grid[y * sizeX + x];
    }

    private float[] labelPoint(byte id) {
        float sx = 0, sy = 0;
        int n = 0;
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (cell(x, y) == id) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        return new float[]{minX + (sx / n + 0.5f) * resolution, minY + (sy / n + 0.5f) * resolution};
    }

    private int count(byte id) {
        int n = 0;
        for (byte c : grid) {
            if (c == id) {
                n++;
            }
        }
        return n;
    }

    private boolean touch(byte a, byte b) {
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (cell(x, y) == a && (cell(x + 1, y) == b || cell(x - 1, y) == b || cell(x, y + 1) == b || cell(x, y - 1) == b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Merges each group of rooms into its first room. 0, or 111102 when rooms do not touch. */
    int merge(JsonArray groups) {
        for (JsonElement group : groups) {
            JsonArray ids = group.getAsJsonArray();
            byte into = ids.get(0).getAsByte();
            for (int i = 1; i < ids.size(); i++) {
                byte other = ids.get(i).getAsByte();
                if (!rooms.containsKey(into) || !rooms.containsKey(other) || !touch(into, other)) {
                    return 111102;
                }
            }
            for (int i = 1; i < ids.size(); i++) {
                byte other = ids.get(i).getAsByte();
                for (int c = 0; c < grid.length; c++) {
                    if (grid[c] == other) {
                        grid[c] = into;
                    }
                }
                rooms.remove(other);
            }
        }
        return 0;
    }

    /**
     * Splits a room along a line (map coordinates): its cells on the left of the line become a new
     * room. 0, or 111101 when a part would be too small.
     */
    int split(byte roomId, float x1, float y1, float x2, float y2) {
        if (!rooms.containsKey(roomId)) {
            return -1;
        }
        byte newId = 1;
        while (rooms.containsKey(newId)) {
            newId++;
        }
        List<Integer> left = new ArrayList<>();
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (cell(x, y) != roomId) {
                    continue;
                }
                float px = minX + (x + 0.5f) * resolution;
                float py = minY + (y + 0.5f) * resolution;
                if ((x2 - x1) * (py - y1) - (y2 - y1) * (px - x1) > 0) {
                    left.add(y * sizeX + x);
                }
            }
        }
        int total = count(roomId);
        if (left.size() < MIN_ROOM_CELLS || total - left.size() < MIN_ROOM_CELLS) {
            return 111101;
        }
        for (int c : left) {
            grid[c] = newId;
        }
        rooms.put(newId, new Room("Room " + newId, 0));
        return 0;
    }

    private static void string(DataOutputStream out, String s) throws IOException {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    /** The map packet (4016). */
    byte[] packet(List<RobotMap> saved, int planId, int taskBegin) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeShort(0x4D50);
            out.writeInt(mapId);
            out.writeShort(sizeX);
            out.writeShort(sizeY);
            out.writeFloat(minX);
            out.writeFloat(minY);
            out.writeFloat(resolution);
            out.write(grid);
            out.writeByte(saved.isEmpty() ? 0 : 1);
            out.writeInt(taskBegin);
            out.writeInt(planId);
            out.writeByte(cleaningRooms.size());
            for (byte room : cleaningRooms) {
                out.writeByte(room);
            }
            out.writeByte(rooms.size());
            for (Map.Entry<Byte, Room> e : rooms.entrySet()) {
                Room room = e.getValue();
                float[] label = labelPoint(e.getKey());
                out.writeByte(e.getKey());
                string(out, room.name);
                out.writeInt(room.type);
                out.writeInt(room.material);
                out.writeByte(room.cleanState);
                out.writeFloat(label[0]);
                out.writeFloat(label[1]);
            }
            out.writeByte(1);
            out.writeInt(1);
            string(out, "Whole map");
            out.writeByte(saved.size());
            for (RobotMap map : saved) {
                out.writeInt(map.mapId);
                string(out, map.name);
            }
            out.writeByte(areas.size());
            for (float[] area : areas) {
                out.writeInt((int) area[0]);
                out.writeByte((int) area[1]);
                out.writeByte((int) area[2]);
                for (int i = 3; i < area.length; i++) {
                    out.writeFloat(area[i]);
                }
            }
            out.writeFloat(robot[0]);
            out.writeFloat(robot[1]);
            out.writeFloat(robot[2]);
            out.writeFloat(dock[0]);
            out.writeFloat(dock[1]);
            out.writeShort(path.size());
            for (float[] p : path) {
                out.writeFloat(p[0]);
                out.writeFloat(p[1]);
            }
            out.writeByte(objects.size());
            for (Found o : objects) {
                out.writeInt(o.id);
                out.writeInt(o.type);
                out.writeFloat(o.x);
                out.writeFloat(o.y);
                out.writeByte(o.confirm);
                string(out, "");
                string(out, o.customName);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A robot location packet (4017) with the path points since the last one. */
    byte[] location(List<float[]> newPath) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeShort(0x4C50);
            out.writeInt(mapId);
            out.writeFloat(robot[0]);
            out.writeFloat(robot[1]);
            out.writeFloat(robot[2]);
            out.writeShort(newPath.size());
            for (float[] p : newPath) {
                out.writeFloat(p[0]);
                out.writeFloat(p[1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The saved maps packet (4022). */
    static byte[] memoryMaps(List<RobotMap> saved) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeShort(0x4D4D);
            out.writeByte(saved.size());
            for (RobotMap map : saved) {
                byte[] packet = map.packet(saved, 1, 0);
                out.writeInt(map.mapId);
                string(out, map.name);
                out.writeInt(packet.length);
                out.write(packet);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    RobotMap copy(int id, String newName) {
        RobotMap map = new RobotMap(id, newName);
        System.arraycopy(grid, 0, map.grid, 0, grid.length);
        map.rooms.clear();
        rooms.forEach((k, v) -> {
            Room room = new Room(v.name, v.type);
            room.material = v.material;
            map.rooms.put(k, room);
        });
        areas.forEach(a -> map.areas.add(a.clone()));
        return map;
    }

    JsonObject info(boolean current) {
        JsonObject json = new JsonObject();
        json.addProperty("mapName", name);
        json.addProperty("mapID", mapId);
        json.addProperty("currentMap", current ? 1 : 0);
        return json;
    }
}
