// Stand-in server: the coaching message routes (sync since a date, mark as read) over each driver's messages from driving.json.
package com.melnebex.stubs;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoachingRoutes implements Routes {

    private static final String PATH = "/v2/drivekit/driver/messages";

    /** A driver's messages: whether each is read and when it last changed. */
    static final class Inbox {
        final Map<String, DrivingData.Message> messages = new LinkedHashMap<>();
        final Map<String, Boolean> read = new LinkedHashMap<>();
        final Map<String, Long> updated = new LinkedHashMap<>();
    }

    @Override
    public void register(Router router) {
        router.add("GET", StandInServer.SDK_HOST, PATH, this::sync);
        router.add("PUT", StandInServer.SDK_HOST, PATH + "/{id}/messageread", this::markAsRead);
    }

    /** The messages emitted or changed after lastupdate (ms), newest first. */
    private Object sync(Request request) {
        Inbox inbox = inbox(request.driver());
        long since;
        try {
            since = Long.parseLong(request.query("lastupdate"));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "lastupdate must be a time in milliseconds");
        }
        List<Map<String, Object>> reply = new ArrayList<>();
        synchronized (inbox) {
            for (DrivingData.Message message : inbox.messages.values()) {
                if (inbox.updated.get(message.id) > since) {
                    reply.add(0, reply(message, inbox.read.get(message.id)));
                }
            }
        }
        return reply;
    }

    /** 404 for an id no driver has, 403 for another driver's message. */
    private Object markAsRead(Request request) {
        Inbox inbox = inbox(request.driver());
        String id = request.param("id");
        synchronized (inbox) {
            if (!inbox.messages.containsKey(id)) {
                boolean known = DrivingData.CONTENT.messages.stream().anyMatch(message -> message.id.equals(id));
                throw new HttpError(known ? 403 : 404, "No message " + id + " for this driver");
            }
            inbox.read.put(id, true);
            inbox.updated.put(id, System.currentTimeMillis());
        }
        return Map.of("message", "Message " + id + " read");
    }

    private static Inbox inbox(StandInState.Driver driver) {
        return driver.area(Inbox.class, () -> {
            Inbox inbox = new Inbox();
            DrivingData.CONTENT.messages.stream()
                    .filter(message -> message.userId.equals(driver.userId))
                    .sorted((a, b) -> Integer.compare(a.day, b.day))
                    .forEach(message -> {
                        inbox.messages.put(message.id, message);
                        inbox.read.put(message.id, false);
                        inbox.updated.put(message.id, day(message.day));
                    });
            return inbox;
        });
    }

    private static Map<String, Object> reply(DrivingData.Message message, boolean read) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", message.id);
        reply.put("title", message.title);
        reply.put("message", message.message);
        reply.put("emissionDate", new Date(day(message.day)));
        reply.put("startDate", message.startDay == null ? null : new Date(day(message.startDay)));
        reply.put("endDate", message.endDay == null ? null : new Date(day(message.endDay)));
        reply.put("read", read);
        reply.put("senderFirstname", message.senderFirstname);
        reply.put("senderLastname", message.senderLastname);
        reply.put("type", message.type);
        reply.put("theme", message.theme);
        reply.put("reportType", message.reportType);
        return reply;
    }

    private static long day(int day) {
        return DrivingData.TODAY + day * DrivingData.DAY;
    }
}
