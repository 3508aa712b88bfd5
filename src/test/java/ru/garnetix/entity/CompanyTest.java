/*
 * Loads the catalog through the repository singleton and checks how the first three companies are
 * read from it: image URLs, currency, phones, flags, address, categories and icon. It then checks
 * the derived texts: schedule, range and rating. The schedule is checked under both the 24-hour
 * and the 12-hour system setting, so each TIME_12_24 write has to come before its assertion. Last,
 * every catalog company makes a parcel round trip, and the copy is compared with the original
 * through its Gson JSON.
 */
package ru.garnetix.entity;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;

import ru.garnetix.AppTest;
import ru.garnetix.Garnetix;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.entity.Company;
import ru.garnetix.migration.entity.retrofit.request.CatalogRequest;

/** Companies of the stand-in's catalog as RetrofitManager.gson (CompanyDeserializer) reads them. */
public class CompanyTest extends AppTest {

    @Test
    public void catalogCompanies() {
        // System properties are JVM-wide, so clearing garnetix.brand stops a value set by another
        // test from reaching this load.
        System.clearProperty("garnetix.brand");
        // The request has zero or null in every field, and blockingGet waits for the single
        // result, so every assertion below runs on loaded data.
        List<Company> catalog = RepositoryImpl.getInstance()
                .apiLoadCatalog(new CatalogRequest(0, 0, null, null, null, 0)).blockingGet().getData().getCatalog();
        Company solo = catalog.get(0);
        Company north = catalog.get(1);
        Company south = catalog.get(2);

        // solo has one image URL, used as both the small and the big image, while north has a
        // separate thumbnail.
        assertEquals("http://images.invalid/company-1.png http://images.invalid/company-1.png",
                solo.getImages().getSmallImage() + " " + solo.getImages().getBigImage());
        assertEquals("http://images.invalid/company-2-thumb.png http://images.invalid/company-2.png",
                north.getImages().getSmallImage() + " " + north.getImages().getBigImage());
        // Four values are joined so that one assertion covers them all; the rating is taken from
        // north, not from solo.
        assertEquals("₽ Masters [+74951234567, +79161234567] 4.5", solo.getCurrency().getAbbr() + " "
                + solo.getTitles().getResources() + " " + solo.getPhones() + " " + north.getRating());
        assertTrue(solo.isFavorites() && solo.isGroupServiceEnabled() && !north.isGroupServiceEnabled());
        assertTrue(south.isMaster() && south.getWorkerID() == 7 && !north.isWorker());
        assertEquals("Tverskaya, 7", solo.getAddressString());
        assertEquals("Friedrichstrasse 100", south.getAddressString());
        assertEquals("Hair, Nails", solo.getCategoriesString());
        assertEquals("http://images.invalid/icon-1.png Moscow", solo.getIcon() + " " + solo.getCity());

        // With "24" the times come out as 09:00 - 21:00, and after "12" the same schedule reads
        // 9:00 AM - 9:00 PM, so getScheduleString reads the setting on each call.
        Settings.System.putString(Garnetix.getAppContext().getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("Monday - Friday:  09:00 - 21:00\nSaturday: 10:00 - 18:00", solo.getScheduleString());
        Settings.System.putString(Garnetix.getAppContext().getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("Monday - Friday:  9:00 AM - 9:00 PM\nSaturday: 10:00 AM - 6:00 PM", solo.getScheduleString());
        // south shows the unavailable text and an empty Company gives an empty string; once a min
        // date is set, south shows it as day and month name instead.
        assertEquals("Booking is not available", south.getScheduleString());
        assertEquals("", new Company().getScheduleString());
        south.setMindate("2024-12-05");
        assertEquals("Nearest working day: 5 December", south.getScheduleString());

        StringBuilder ranges = new StringBuilder();
        // 850 stays in metres, while 1234 and 12345 switch to kilometres with two decimals: 1.23
        // km and 12.34 km.
        for (int metres : new int[]{850, 1234, 12345}) {
            solo.setRange(metres);
            ranges.append(solo.getRangeImMeters()).append(';');
        }
        assertEquals("850 м;1.23 км;12.34 км;", ranges.toString());

        // Adding 5 and then 4 shows 4.5, and removing the 4 shows 5, with no ".0" fraction.
        north.addRating(5);
        north.addRating(4);
        assertEquals("4.5", north.getFormatRating());
        north.removeRating(4);
        assertEquals("5", north.getFormatRating());

        for (Company company : catalog) {
            // Each company gets its own Parcel, and setDataPosition(0) rewinds it so that CREATOR
            // reads from the start of what was written.
            Parcel parcel = Parcel.obtain();
            company.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Company copy = Company.CREATOR.createFromParcel(parcel);
            copy.setRange(company.getRange()); // worked out from the position, not parcelled
            // Comparing Gson JSON checks every serialized field without depending on
            // Company.equals.
            assertEquals(new Gson().toJson(company), new Gson().toJson(copy));
        }
    }
}
