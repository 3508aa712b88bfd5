/*
 * Calls RepositoryImpl, the two app services and OkHttpQuery against the backend the tests run
 * with. Answers are read synchronously through RxJava blocking calls or by waiting for a listener.
 * Signing in here only means storing a SocialAuthResponse in Preferences, which later calls use
 * for their user token. The service test counts the requests recorded in the inherited backend
 * field before and after, so it tolerates requests already recorded there.
 */
package ru.garnetix.data;

import static org.junit.Assert.*;

import org.json.JSONObject;

import java.util.*;

import org.junit.Test;

import ru.garnetix.AppTest;
import ru.garnetix.http.OkHttpQuery;
import ru.garnetix.http.Queries;
import ru.garnetix.listener.HttpResponseListener;
import ru.garnetix.migration.common.core.error.RestError;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.data.network.appservices.AppForegroundService;
import ru.garnetix.migration.data.network.appservices.SendDeviceTokenService;
import ru.garnetix.migration.entity.*;
import ru.garnetix.migration.entity.retrofit.response.SocialAuthResponse;
import ru.garnetix.model.CertificateTemplateForm;
import ru.garnetix.preferences.Preferences;

/** RepositoryImpl, the app services and OkHttpQuery against the backend stand-in. */
public class BackendCallsTest extends AppTest {

    /**
     * Later repository and service calls take the session token from what is stored here.
     */
    private static void signIn(SocialAuthResponse.Data account) {
        Preferences.getInstance().setUserResponse(new SocialAuthResponse(account));
    }

    @Test
    public void repositoryAnswersFollowDataAndRequest() {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        String answers = "";
        for (String country : new String[]{"ru", "de"}) {
            LoginTypes t = repository.getLoginTypes(country, "android", "109", "garnetix.stylagin").blockingGet().getData();
            // Each country adds its code, then the four flags in vk, google, facebook, phone
            // order; ru with all true gives rutruetruetruetrue.
            answers += country + t.getVk() + t.getGoogle() + t.getFacebook() + t.getPhone() + " ";
        }
        for (MobileCode code : repository.getMobileCodeApiCall().blockingFirst().getData()) {
            // Each mobile code adds its tag, dialing code, then the two limits, as in ru+7/10/11.
            answers += code.getTag() + code.getCode() + "/" + code.getLimit() + "/" + code.getLimitMax() + " ";
        }
        assertEquals("rutruetruetruetrue defalsetruefalsetrue ru+7/10/11 ua+380/9/12 de+49/10/13 ", answers);

        // A token the backend does not know returns no user: id 0, a null token, and a code
        // prefixed with the provider name.
        SocialAuthResponse.Data unknown = repository.addSocialTokenApiCall("vk", "vk-token-1", "1").blockingGet().getData();
        assertTrue(unknown.getId() == 0 && unknown.getToken() == null && unknown.getCode().startsWith("vk-"));
        SocialAuthResponse.Data known = repository.addSocialTokenApiCall("vk", "vk-token-42", "1").blockingGet().getData();
        assertEquals("42 user-token-42", known.getId() + " " + known.getToken());
        signIn(known);
        assertTrue(repository.apiGetSession().blockingGet().getSuccess());
        signIn(new SocialAuthResponse.Data(9, "stale-token", ""));
        // ignoreElement turns the Single into a Completable, whose blockingGet returns the error
        // instead of throwing it. RestError.from then reads the code and HTTP status from that
        // error.
        RestError error = RestError.from(repository.apiGetSession().ignoreElement().blockingGet());
        assertEquals("USER_NOT_AUTHORIZED 401", error.getCode() + " " + error.getHttpCode());

        assertEquals("Morning yoga", repository.getGroupServiceItem(1, 5).blockingGet().getData().getName());
        CertificateTemplateForm template = repository.getCertificateTemplate(1, 2).blockingGet().getData();
        assertEquals("2 21", template.getPriceType() + " " + template.getPrices().get(0).getId());
    }

    @Test
    public void appServicesSendOnlyWhenTheirConditionsHold() throws InterruptedException {
        int reports = backend.foregroundReports().size();
        int tokens = backend.deviceTokens().size();
        // Neither call sends anything here: the test asserts exactly one new request of each kind
        // after the conditions are met below.
        AppForegroundService.start(); // signed out
        SendDeviceTokenService.start(); // no device token
        signIn(new SocialAuthResponse.Data(42, "user-token-42", ""));
        Preferences.getInstance().setDeviceToken("fcm-token-7");
        AppForegroundService.start();
        SendDeviceTokenService.start();
        assertTrue(await(() -> backend.foregroundReports().size() > reports && backend.deviceTokens().size() > tokens));
        // Seeing both counts grow does not rule out a late duplicate, so this pause gives any
        // extra request time to arrive before the exact counts are checked.
        Thread.sleep(300);
        List<String> sent = backend.foregroundReports();
        // Expects exactly one new foreground report, carrying the user token, and exactly one new
        // device-token request.
        assertEquals("[user-token-42] " + (tokens + 1), sent.subList(reports, sent.size()) + " " + backend.deviceTokens().size());
        assertEquals("{app=garnetix.stylagin, device_token=fcm-token-7, source=android, user_token=user-token-42, uuid="
                + Preferences.getInstance().getUuid() + ", version=109}", new TreeMap<>(backend.deviceTokens().get(tokens)).toString());
    }

    /** Known and unknown cities go through SpecifyCityDialog (DialogsTest); here an error body. */
    @Test
    public void cityQueryErrorReachesOnErrorWithMessageAndCode() {
        List<String> answers = new ArrayList<>();
        // An empty city makes the backend answer 400. OkHttpQuery delivers that to onError with
        // the server's message, never to onAnswerReceived.
        new OkHttpQuery(Queries.validateCity("", "ru"), new HttpResponseListener() {
            @Override public void onAnswerReceived(JSONObject answer) { answers.add(answer.toString()); }
            @Override public void onError(String message, int code) { answers.add(code + " " + message); }
        }).execute();
        assertTrue(await(() -> answers.size() == 1));
        assertEquals("[400 Parameter city is required]", answers.toString());
    }
}
