/*
 * Builds form-encoded OkHttp request bodies for booking, confirming, cancelling and editing
 * records. Each method adds "company" and then encodes records, services and masters as bracketed
 * array keys with empty values. Only the key carries data.
 */
package ru.garnetix.http;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import ru.garnetix.migration.entity.Entry;
import ru.garnetix.migration.entity.MultiEntry;
import ru.garnetix.migration.entity.Service;

public final class POST {

    /**
     * Static factory methods only, so no instances are allowed.
     */
    private POST() {
    }

    /**
     * Only entries with a non-zero id are sent as "records[]". Every service of every entry is
     * sent as a key: worker 7 with service 12 gives "masters[][7][12]" with an empty value.
     */
    public static RequestBody chooseDateParams(ArrayList<Entry> entries, int companyId, int shareId) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyId));
        builder.add("share", String.valueOf(shareId));

        for (Entry entry : entries) {
            if (entry.getId() != 0) {
                builder.add("records[]", String.valueOf(entry.getId()));
            }
        }

        for (Entry entry : entries) {
            for (Service service : entry.getServices()) {
                builder.add("masters[][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
            }
        }

        return builder.build();
    }

    /**
     * Same body as chooseDateParams plus a "date" field taken verbatim from dayWithMonth.
     */
    public static RequestBody chooseTimeParams(ArrayList<Entry> entries, String dayWithMonth, int companyID, int shareId) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyID));
        builder.add("date", dayWithMonth);
        builder.add("share", String.valueOf(shareId));

        for (Entry entry : entries) {
            if (entry.getId() != 0) {
                builder.add("records[]", String.valueOf(entry.getId()));
            }
        }

        for (Entry entry : entries) {
            for (Service service : entry.getServices()) {
                builder.add("masters[][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
            }
        }

        return builder.build();
    }

    /**
     * A single entry, so the master index is fixed at 0. The day and time are joined by a space
     * under "dates[][workerId]".
     */
    public static RequestBody diffTimeReservationParams(Entry entry, String day, String time, int companyID, int shareId) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyID));
        builder.add("share", String.valueOf(shareId));
        builder.add("dates[][" + entry.getWorkerID() + "]", day + " " + time);

        for (Service service : entry.getServices()) {
            builder.add("masters[0][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
        }

        return builder.build();
    }

    /**
     * Each entry's position i becomes the first index, so services stay grouped per entry. Entry 1
     * with worker 5 and service 9 gives "masters[1][5][9]". addEncoded means the name is sent as
     * written, without percent-encoding the brackets.
     */
    public static RequestBody oneTimeReservationParams(MultiEntry multiEntry, String day, String time, int companyID, int shareId) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("date", day + " " + time);
        builder.add("company", String.valueOf(companyID));
        builder.add("share", String.valueOf(shareId));

        ArrayList<Entry> entries = multiEntry.getEntries();

        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);

            for (Service service : entry.getServices()) {
                builder.addEncoded("masters[" + i + "][" + entry.getWorkerID() + "][" + service.getId() + "]", "");
            }
        }

        return builder.build();
    }

    /**
     * For each entry of each multi-entry, adds its id, remind flag and comment under keys built
     * from the entry id. Two entries with the same id add repeated keys.
     */
    public static RequestBody createConfirmParams(ArrayList<MultiEntry> multiEntries, int companyID) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyID));

        for (MultiEntry multiEntry : multiEntries) {
            for (Entry entry : multiEntry.getEntries()) {
                builder.add("records[" + entry.getId() + "]", String.valueOf(entry.getId()));
                builder.add("records[" + entry.getId() + "][remind]", String.valueOf(entry.getRemind()));
                builder.add("records[" + entry.getId() + "][comment]", String.valueOf(entry.getComment()));
            }
        }

        return builder.build();
    }

    /**
     * One "id[]" field per record id, in list order. An empty list sends only "company".
     */
    public static RequestBody createCancelParams(ArrayList<Long> entries, int companyID) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyID));

        for (Long id : entries) {
            builder.add("id[]", String.valueOf(id));
        }

        return builder.build();
    }

    /**
     * All entries are moved to the same "date time" value. Their ids are sent as repeated "id[]"
     * fields.
     */
    public static RequestBody creatMultiEdit(String date, String time, ArrayList<Entry> entries, int companyID) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyID));
        builder.add("time", date + " " + time);
        for (Entry entry : entries) {
            builder.add("id[]", String.valueOf(entry.getId()));
        }
        return builder.build();
    }

    public static RequestBody createEditParams(String date, String time, long id, int companyID, int workerID) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("company", String.valueOf(companyID));
        builder.add("time", date + " " + time);
        builder.add("id[]", String.valueOf(id));

        // A workerID of 0 means no "master" field is sent, so the request changes only the time.
        if (workerID != 0) {
            builder.add("master", String.valueOf(workerID));
        }

        return builder.build();
    }
}
