package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Two save slots kept in the record store "save", record 1 for slot 0 and record 2 for slot 1.
 * A record is the slot's summary (UTF) then SIZE ints: [0] gold (-1: empty slot),
 * [1] highestStage, [2..25] GameData.cellStates by row, [26..49] Hud.heroStats by hero,
 * [50..79] ShopScreen.purchased by row. An instance pauses and resumes the music.
 */
public final class Progress {

    private static final int SIZE = 80;

    public static int[][] saveSlots = new int[2][SIZE];
    public static String[] slotInfo = new String[2];
    public static int highestStage = -1;

    static {
        reset();
    }

    /** Both slots empty in memory. */
    public static void reset() {
        for (int i = 0; i < saveSlots.length; i++) {
            saveSlots[i][0] = -1;
            slotInfo[i] = null;
        }
    }

    /** Reads the slots from the record store. */
    public static void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("save", true);
            for (int i = 0; i < saveSlots.length && i < rs.getNumRecords(); i++) {
                try {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(i + 1)));
                    slotInfo[i] = in.readUTF();
                    for (int j = 0; j < SIZE; j++) {
                        saveSlots[i][j] = in.readInt();
                    }
                } catch (Exception e) {
                    saveSlots[i][0] = -1;
                    slotInfo[i] = null;
                }
            }
        } catch (Exception e) {
            System.out.println("load: " + e);
        }
        close(rs);
    }

    /** The live progress a new game starts from; a loaded slot replaces it. */
    public static void start() {
        Hud.gold = 0;
        highestStage = -1;
    }

    /** Copies the live progress into slot i. */
    public static void capture(int i) {
        saveSlots[i][0] = Hud.gold;
        saveSlots[i][1] = highestStage;
        transfer(saveSlots[i], true);
    }

    /** Writes slot i's summary: the furthest open level and the heroes owned. */
    public static void describeSlot(int i) {
        int[] s = saveSlots[i];
        int level = 0;
        int heroes = 0;
        for (int j = 0; j < 24; j++) {
            if (s[2 + j] >= 0) {
                level = j + 1;
            }
        }
        for (int j = 0; j < 6; j++) {
            if (s[26 + j * 4 + 3] == 1) {
                heroes++;
            }
        }
        slotInfo[i] = new StringBuffer("\u1ea2i ").append(level).append("  -  T\u01b0\u1edbng ").append(heroes)
                .append("/6").toString();
    }

    /** Makes slot i the live progress. */
    public static void loadSlot(int i) {
        Hud.gold = saveSlots[i][0];
        highestStage = saveSlots[i][1];
        transfer(saveSlots[i], false);
    }

    /** Writes both slots to the record store. */
    public static void save() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("save", true);
            for (int i = 0; i < saveSlots.length; i++) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(slotInfo[i] == null ? "" : slotInfo[i]);
                for (int j = 0; j < SIZE; j++) {
                    out.writeInt(saveSlots[i][j]);
                }
                byte[] b = bytes.toByteArray();
                if (rs.getNumRecords() > i) {
                    rs.setRecord(i + 1, b, 0, b.length);
                } else {
                    rs.addRecord(b, 0, b.length);
                }
            }
        } catch (Exception e) {
            System.out.println("save: " + e);
        }
        close(rs);
    }

    private static void transfer(int[] s, boolean store) {
        int[][][] tables = { GameData.cellStates, Hud.heroStats, ShopScreen.purchased };
        int k = 2;
        for (int t = 0; t < tables.length; t++) {
            for (int r = 0; r < tables[t].length; r++) {
                for (int c = 0; c < tables[t][r].length; c++) {
                    if (store) {
                        s[k] = tables[t][r][c];
                    } else {
                        tables[t][r][c] = s[k];
                    }
                    k++;
                }
            }
        }
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public final void stop() {
        MusicPlayer.instance.pause();
    }

    public final void play() {
        MusicPlayer.instance.resume();
    }
}
