package com.mivevo.common;

import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * The robot's binary map format. All numbers are big endian; a string is a short byte length followed
 * by UTF-8 bytes.
 *
 * <p>Map packet (parse code 4016):
 * <pre>
 * short  0x4D50 ("MP")
 * int    map id;  short sizeX, sizeY;  float minX, minY (metres of cell 0,0);  float resolution (metres)
 * byte[sizeX * sizeY]  grid, row by row from minY up: 0 unknown, 1…49 floor of that room, 100 wall
 * byte   has saved maps (0/1);  int task begin date (epoch s);  int current plan id
 * byte n rooms of the room clean running:  byte room id each
 * byte n rooms:  byte id, string name, int type (2001…2007, 0 none), int material, byte clean state,
 *                float x, y (label point)
 * byte n plans:  int id, string name
 * byte n maps:   int id, string name
 * byte n areas:  int id, byte type (1 no-go, 2 virtual wall, 3 no-mop, 0 clean area), byte point count,
 *                float x, y per point
 * float  robot x, y, angle;  float dock x, y
 * short n path points: float x, y
 * byte n objects: int id, int type, float x, y, byte confirmed, string image url, string custom name
 * </pre>
 * Robot location packet (4017): short 0x4C50 ("LP"), int map id, float robot x, y, angle, short n new
 * path points (float x, y). Saved maps (4022): short 0x4D4D ("MM"), byte n, then per map int id, string
 * name, int length and that many bytes of a map packet. Cached global map (4015): a gzip'd map packet.
 * A packet that is short, of another kind or inconsistent is refused with {@link MapFormatException}.
 */
public class MapParser {
    public static final short MAGIC_MAP = 0x4D50;
    public static final short MAGIC_LOCATION = 0x4C50;
    public static final short MAGIC_MEMORY = 0x4D4D;

    public static class MapFormatException extends Exception {
        MapFormatException(String message) {
            super(message);
        }
    }

    /** What a map packet holds. */
    public static class ParsedMap {
        public MapHeadInfo head;
        public CleanPlanInfo plan;
        public StatusInfo status;
        public int taskBeginDate;
        public final List<AreaByteInfo> areas = new ArrayList<>();
        public float[] robotPose;
        public float[] dockPose;
        public final List<float[]> path = new ArrayList<>();
        public final List<AIObjectBean> objects = new ArrayList<>();
        /** rooms of the room clean the robot is running */
        public final java.util.HashSet<Byte> cleaningRooms = new java.util.HashSet<>();
    }

    /** What a location packet holds. */
    public static class Location {
        public int mapId;
        public float[] robotPose;
        public final List<float[]> path = new ArrayList<>();
    }

    private static String string(ByteBuffer buffer) throws MapFormatException {
        int length = buffer.getShort();
        if (length < 0 || length > buffer.remaining()) {
            throw new MapFormatException("bad string length " + length);
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void magic(ByteBuffer buffer, short magic) throws MapFormatException {
        if (buffer.getShort() != magic) {
            throw new MapFormatException("not a packet of this kind");
        }
    }

    public static ParsedMap parseMap(byte[] data) throws MapFormatException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            magic(buffer, MAGIC_MAP);
            int mapId = buffer.getInt();
            int sizeX = buffer.getShort();
            int sizeY = buffer.getShort();
            float minX = buffer.getFloat();
            float minY = buffer.getFloat();
            float resolution = buffer.getFloat();
            if (sizeX <= 0 || sizeY <= 0 || resolution <= 0 || sizeX * sizeY > buffer.remaining()) {
                throw new MapFormatException("bad map size");
            }
            byte[] grid = new byte[sizeX * sizeY];
            buffer.get(grid);
            ParsedMap map = new ParsedMap();
            map.head = new MapHeadInfo(mapId, sizeX, sizeY, minX, minY, resolution, grid);
            map.status = new StatusInfo(buffer.get());
            map.taskBeginDate = buffer.getInt();
            map.plan = new CleanPlanInfo(mapId, buffer.getInt());
            for (int i = buffer.get(); i > 0; i--) {
                map.cleaningRooms.add(buffer.get());
            }
            for (int i = buffer.get(); i > 0; i--) {
                byte id = buffer.get();
                String name = string(buffer);
                int type = buffer.getInt();
                int material = buffer.getInt();
                byte state = buffer.get();
                map.plan.getCleanRoomList().add(new CleanPlanInfo.CleanRoom(id, name, state, material, type,
                        buffer.getFloat(), buffer.getFloat()));
            }
            for (int i = buffer.get(); i > 0; i--) {
                int id = buffer.getInt();
                map.plan.getPlanList().add(new CleanPlanInfo.RoomCleanPlan(id, string(buffer)));
            }
            for (int i = buffer.get(); i > 0; i--) {
                int id = buffer.getInt();
                map.plan.getMapList().add(new CleanPlanInfo.MapInfo(id, string(buffer)));
            }
            for (int i = buffer.get(); i > 0; i--) {
                int id = buffer.getInt();
                int type = buffer.get();
                int count = buffer.get();
                float[] points = new float[count * 2];
                for (int p = 0; p < points.length; p++) {
                    points[p] = buffer.getFloat();
                }
                map.areas.add(new AreaByteInfo(id, type, count, points));
            }
            map.robotPose = new float[]{buffer.getFloat(), buffer.getFloat(), buffer.getFloat()};
            map.dockPose = new float[]{buffer.getFloat(), buffer.getFloat()};
            for (int i = buffer.getShort(); i > 0; i--) {
                map.path.add(new float[]{buffer.getFloat(), buffer.getFloat()});
            }
            for (int i = buffer.get(); i > 0; i--) {
                AIObjectBean object = new AIObjectBean();
                object.setId(buffer.getInt());
                object.setTypeId(buffer.getInt());
                object.setX(buffer.getFloat());
                object.setY(buffer.getFloat());
                object.setConfirm(buffer.get());
                object.setImageUrl(string(buffer));
                object.setCustom_name(string(buffer));
                map.objects.add(object);
            }
            linkRooms(map.head, map.plan);
            return map;
        } catch (BufferUnderflowException e) {
            throw new MapFormatException("truncated map packet");
        }
    }

    /** Rooms whose floor cells touch are linked: they can be merged. */
    static void linkRooms(MapHeadInfo head, CleanPlanInfo plan) {
        for (int y = 0; y < head.getSizeY(); y++) {
            for (int x = 0; x < head.getSizeX(); x++) {
                byte a = head.cell(x, y);
                link(plan, a, head.cell(x + 1, y));
                link(plan, a, head.cell(x, y + 1));
            }
        }
    }

    private static void link(CleanPlanInfo plan, byte a, byte b) {
        if (a == b || !isRoom(a) || !isRoom(b)) {
            return;
        }
        CleanPlanInfo.CleanRoom roomA = plan.findRoom(a);
        CleanPlanInfo.CleanRoom roomB = plan.findRoom(b);
        if (roomA != null && roomB != null && !roomA.getLinkRoomList().contains(b)) {
            roomA.getLinkRoomList().add(b);
            roomB.getLinkRoomList().add(a);
        }
    }

    static boolean isRoom(byte cell) {
        return cell > MapHeadInfo.CELL_UNKNOWN && cell < 50;
    }

    public static Location parseLocation(byte[] data) throws MapFormatException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            magic(buffer, MAGIC_LOCATION);
            Location location = new Location();
            location.mapId = buffer.getInt();
            location.robotPose = new float[]{buffer.getFloat(), buffer.getFloat(), buffer.getFloat()};
            for (int i = buffer.getShort(); i > 0; i--) {
                location.path.add(new float[]{buffer.getFloat(), buffer.getFloat()});
            }
            return location;
        } catch (BufferUnderflowException e) {
            throw new MapFormatException("truncated location packet");
        }
    }

    public static ArrayList<MemoryMap> parseMemoryMaps(byte[] data) throws MapFormatException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            magic(buffer, MAGIC_MEMORY);
            ArrayList<MemoryMap> maps = new ArrayList<>();
            for (int i = buffer.get(); i > 0; i--) {
                int id = buffer.getInt();
                String name = string(buffer);
                int length = buffer.getInt();
                if (length < 0 || length > buffer.remaining()) {
                    throw new MapFormatException("bad saved map length");
                }
                byte[] packet = new byte[length];
                buffer.get(packet);
                ParsedMap map = parseMap(packet);
                maps.add(new MemoryMap(id, name, packet, map.head, map.plan));
            }
            return maps;
        } catch (BufferUnderflowException e) {
            throw new MapFormatException("truncated saved maps");
        }
    }

    public static byte[] gunzip(byte[] data) throws MapFormatException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new MapFormatException("bad cached map");
        }
    }
}
