package ads.network;

import java.util.ArrayList;

/**
 * The promoted apps of the last fetch, shown by MainAdsActivity.
 */
public class PacketStore {

    public static ArrayList<AdItem> packets = new ArrayList<>();

    public static void setPackets(ArrayList<AdItem> list) {
        // Keeps the given list itself rather than a copy, and replaces the earlier reference.
        packets = list;
    }
}
