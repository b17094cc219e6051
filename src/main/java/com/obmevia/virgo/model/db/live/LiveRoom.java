/*
 * Read-only value for one live room. Equality and hashing use roomId alone, so a HashSet or
 * List.contains treats two rooms with the same roomId as one room even when their title, online or
 * like counts differ.
 */
package com.obmevia.virgo.model.db.live;

import java.io.Serializable;

/**
 * A live class room: its id, title and cover image, the hosting coach, the start time (ms) and the
 * online and like counts. Rooms are equal when their roomId is, so a list that is loaded again adds
 * no duplicates. It goes into the Intent that opens the room, hence Serializable.
 */
public class LiveRoom implements Serializable {
    private String roomId;
    private String title;
    private String image;
    private String hostName;
    private String hostAvatar;
    private long startTime;
    private int online;
    private int like;

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getOnline() {
        return online;
    }

    public int getLike() {
        return like;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain LiveRoom.
        if (o == null || getClass() != o.getClass()) return false;
        LiveRoom that = (LiveRoom) o;
        // Null-safe: two rooms that both lack a roomId count as equal, while a null id and a
        // non-null id never do.
        return roomId != null ? roomId.equals(that.roomId) : that.roomId == null;
    }

    @Override
    public int hashCode() {
        // Must agree with equals, so it hashes that same single field; a null id hashes to 0.
        return roomId != null ? roomId.hashCode() : 0;
    }
}
