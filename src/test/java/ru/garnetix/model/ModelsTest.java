/*
 * Checks model defaults, construction from JSON and parcel round trips, and the form bodies that
 * the POST helpers build for booking requests. The parcel helper writes a value and reads it back
 * through its CREATOR. The form helper flattens a FormBody into decoded name=value pairs joined by
 * &, so the expected strings read as plain text. In the filter test the order of steps matters:
 * permission, location and the saved city are all set before toDefaultInstanceState, which reads
 * them.
 */
package ru.garnetix.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.*;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.junit.Test;

import ru.garnetix.AppTest;
import ru.garnetix.Garnetix;
import ru.garnetix.http.POST;
import ru.garnetix.http.json.JSON;
import ru.garnetix.migration.entity.*;
import ru.garnetix.preferences.Preferences;

/** Filter, SimpleItem and Worker (defaults, JSON, parcels) and the POST form builders. */
public class ModelsTest extends AppTest {

    /**
     * Writes the value, rewinds to position 0 and reads through the creator; without the rewind
     * the read would start after the written data.
     */
    private static <T extends Parcelable> T parcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void filterDefaultsChangesAndParcel() {
        // A new Filter sorts by "popular", has no city and counts as unchanged, and clearing the
        // worker flag marks it as changed.
        Filter filter = new Filter();
        assertEquals("popular", filter.getSortType());
        assertNull(filter.getCity());
        assertFalse(filter.isFilterChanged());
        filter.setWorkerChecked(false);
        assertTrue(filter.isFilterChanged());

        // With coarse location granted and enabled and Kazan saved, the reset sorts by "distance",
        // takes the saved city and clears the changed mark; adding a metro marks it as changed
        // again.
        Application app = (Application) Garnetix.getAppContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        Preferences.getInstance().setCity(new SimpleItem(2, "Kazan"));
        filter.toDefaultInstanceState();
        assertEquals("distance", filter.getSortType());
        assertEquals("Kazan", filter.getCity().getValue());
        assertFalse(filter.isFilterChanged());
        filter.getMetros().add(new SimpleItem(5, "Kremlin"));
        assertTrue(filter.isFilterChanged());

        // The district takes its value from "title", but the category, which has both keys, takes
        // "name", as "3Hair" below shows.
        filter.getDistricts().add(new SimpleItem(new JSON("{\"id\":7,\"title\":\"Centre\"}")));
        filter.getCategories().add(new SimpleItem(new JSON("{\"id\":3,\"name\":\"Hair\",\"title\":\"x\"}")));
        filter.setBeautyShopChecked(false);
        filter.setLat(55.75f);
        // The expected string is built from the sort type, then each item's id and value in
        // district, category, metro, city order, so a lost or reordered list shows up in a single
        // comparison.
        Filter copy = parcel(filter, Filter.CREATOR);
        String read = copy.getSortType();
        for (SimpleItem item : Arrays.asList(copy.getDistricts().get(0), copy.getCategories().get(0),
                copy.getMetros().get(0), copy.getCity())) {
            read += " " + item.getId() + item.getValue();
        }
        assertEquals("distance 7Centre 3Hair 5Kremlin 2Kazan", read);
        assertTrue(copy.isWorkerChecked() && !copy.isCompanyChecked());
        // A zero delta requires the float latitude to survive the parcel exactly.
        assertEquals(55.75f, copy.getLat(), 0f);
    }

    @Test
    public void workerJsonAndParcel() {
        // The id comes from the second argument, 7, not from the JSON; of the six services
        // getPopularServices keeps five, and the fifth has id 5.
        Worker worker = new Worker(new JSON("{\"name\":\"Anna\",\"phone\":\"+7900\",\"infav\":true,\"description\":"
                + "\"Colorist\",\"services\":[{\"id\":1},{\"id\":2},{\"id\":3},{\"id\":4},{\"id\":5},{\"id\":6}]}"), 7);
        assertNull(worker.getPost());
        Worker copy = parcel(worker, Worker.CREATOR);
        List<Service> popular = copy.getPopularServices();
        assertEquals("7 Anna +7900 Colorist true 5 5", copy.getID() + " " + copy.getName() + " " + copy.getPhone()
                + " " + copy.getDescription() + " " + copy.isFavorites() + " " + popular.size() + " " + popular.get(4).getId());
    }

    /**
     * Uses decoded values, so characters such as & and % appear as typed; encodedValue further
     * down checks the wire form.
     */
    private static String form(RequestBody body) {
        FormBody form = (FormBody) body;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            out.append(i > 0 ? "&" : "").append(form.name(i)).append('=').append(form.value(i));
        }
        return out.toString();
    }

    @Test
    public void postFormBodies() {
        // stored has id 5, master 7 and service 42, while fresh has id 0, master 3 and service 10;
        // records[] lists 5 and leaves out the id 0 entry.
        Entry stored = new Entry(5, "", 0, 0, 7, new ArrayList<>(Arrays.asList(new Service(42, "", "", 0, 0, ""))),
                true, "call me & 50%");
        Entry fresh = new Entry(0, "", 0, 0, 3, new ArrayList<>(Arrays.asList(new Service(10, "", "", 0, 0, ""))),
                false, null);
        ArrayList<Entry> entries = new ArrayList<>(Arrays.asList(stored, fresh));
        String masters = "&records[]=5&masters[][7][42]=&masters[][3][10]=";
        String day = "2030-05-12";

        assertEquals("company=1&share=2" + masters, form(POST.chooseDateParams(entries, 1, 2)));
        assertEquals("company=1&date=12 May&share=2" + masters, form(POST.chooseTimeParams(entries, "12 May", 1, 2)));
        // The single-entry reservation keys dates[] by master id and indexes masters from 0, while
        // the multi-entry one sends one date and indexes its entries 0 and 1.
        assertEquals("company=1&share=2&dates[][7]=2030-05-12 10:30&masters[0][7][42]=",
                form(POST.diffTimeReservationParams(stored, day, "10:30", 1, 2)));
        assertEquals("date=2030-05-12 10:30&company=1&share=2&masters[0][7][42]=&masters[1][3][10]=",
                form(POST.oneTimeReservationParams(new MultiEntry(entries), day, "10:30", 1, 2)));
        // Confirm keys each record by its id, so fresh becomes records[0] and its null comment is
        // sent as the text "null"; value 3 is stored's comment, percent-encoded on the wire.
        FormBody confirm = (FormBody) POST.createConfirmParams(new ArrayList<>(Arrays.asList(new MultiEntry(entries))), 1);
        assertEquals("company=1&records[5]=5&records[5][remind]=true&records[5][comment]=call me & 50%"
                        + "&records[0]=0&records[0][remind]=false&records[0][comment]=null", form(confirm));
        assertEquals("call%20me%20%26%2050%25", confirm.encodedValue(3));
        // Cancel and multi-edit list every id, including 0, and edit adds master only when it is
        // nonzero, as the call with 0 shows.
        assertEquals("company=1&id[]=5&id[]=6", form(POST.createCancelParams(new ArrayList<>(Arrays.asList(5L, 6L)), 1)));
        assertEquals("company=1&time=2030-05-12 10:30&id[]=5&id[]=0", form(POST.creatMultiEdit(day, "10:30", entries, 1)));
        assertEquals("company=1&time=2030-05-12 10:30&id[]=5&master=7", form(POST.createEditParams(day, "10:30", 5, 1, 7)));
        assertEquals("company=1&time=2030-05-12 10:30&id[]=5", form(POST.createEditParams(day, "10:30", 5, 1, 0)));
    }
}
