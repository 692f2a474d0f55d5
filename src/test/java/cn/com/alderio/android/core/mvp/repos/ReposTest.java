/*
 * Each test resets state with Testing.appUp and then uses the repos and login or favorites APIs
 * that Injection hands out, blocking on their observables with toBlocking. Results are compared by
 * id through ids or by fields, and credentials builds the login request the session-dependent
 * tests send first. Stopping the server partway shows what the cache answers alone. A failing call
 * is read through materialize, which turns the error into a notification so single() returns it
 * and the throwable can be inspected without the test throwing.
 */
package cn.com.alderio.android.core.mvp.repos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import apiserver.ApiServer;

import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

/** The repos as the app gets them from Injection (production), against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReposTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps the models' order, so the assertions also check ordering.
     */
    private static List<Long> ids(List<? extends MvpModelInterface> models) {
        List<Long> ids = new ArrayList<>();
        for (MvpModelInterface m : models) {
            ids.add(m.getId());
        }
        return ids;
    }

    private static LoginApi.LoginRequest credentials(String username, String password) {
        LoginApi.LoginRequest login = new LoginApi.LoginRequest();
        login.username = username;
        login.password = password;
        // Every request made here reports its os as android.
        login.os = "android";
        return login;
    }

    @Test
    public void listingsListedWithAFilterAreThenGivenFromTheCache() {
        MvpDataRepoInterface<Listing> repo = Injection.instance().provideListingRepo(app);
        Bundle restaurants = new Bundle();
        restaurants.putLongArray("category_ids", new long[] {405});

        // Filtering on category 405 gives 15, 16 and 19 in that order.
        List<Listing> listed = repo.list(1, restaurants).toBlocking().single();
        assertEquals(Arrays.asList(15L, 16L, 19L), ids(listed));
        ApiServer.stop();
        // With the server down, get(16) is answered from the listings the filtered list stored;
        // listed.get(1) is id 16.
        assertEquals(listed.get(1).getName(), repo.get(16).toBlocking().single().getName());
    }

    @Test
    public void withAStoredLocationListingsComeNearestFirst() {
        android.location.Location here = new android.location.Location("test");
        here.setLatitude(31.2246);
        here.setLongitude(121.4563);
        // Storing a location changes the order of the same filtered list.
        Preferences.instance(app).putLocation(here);
        Bundle restaurants = new Bundle();
        restaurants.putLongArray("category_ids", new long[] {405});

        List<Listing> listed = Injection.instance().provideListingRepo(app).list(1, restaurants).toBlocking().single();
        // The same three ids as without a location, now in reverse, nearest first, with distance
        // filled in rising.
        assertEquals(Arrays.asList(19L, 16L, 15L), ids(listed));
        assertTrue(listed.get(0).distance < listed.get(1).distance);
    }

    @Test
    public void relatedArticlesAreTheNewestOfTheCity() {
        ArticleRepoInterface repo = Injection.instance().provideArticleRepo(app);
        // Nothing stored yet: the server gives them.
        Article fetched = new ArticleRepoRemote(app).get(14).toBlocking().single();
        assertEquals(Arrays.asList(13L, 14L, 15L, 16L), ids(repo.relatedArticles(fetched).toBlocking().single()));

        // Listing page 1 fills the store; the sixth article is then the one asked about.
        Article article = repo.list(1, null).toBlocking().single().get(5);

        // The same four ids come back whether the store is empty or filled.
        assertEquals(Arrays.asList(13L, 14L, 15L, 16L), ids(repo.relatedArticles(article).toBlocking().single()));
    }

    @Test
    public void aPostedCommentIsListedFirst() {
        // Logging in first stores the session that posting a comment needs.
        Injection.instance().provideLoginApiRepo(app).auth(credentials("tom", "shanghai2027")).toBlocking().single();
        // The cast gives access to setListingId and postComment.
        CommentRepoInterface repo = (CommentRepoInterface) Injection.instance().provideCommentRepo(app);
        repo.setListingId(16);
        Comment comment = new Comment();
        comment.comment = "Soup dumplings worth the queue.";
        comment.rating = 4;

        assertEquals(200, repo.postComment(comment).toBlocking().single().status);
        // The newly posted comment comes first on page 1, with its author set from the session.
        Comment listed = repo.list(1, null).toBlocking().single().get(0);
        assertEquals("Soup dumplings worth the queue.", listed.comment);
        assertEquals("tom", listed.author.realmGet$username());
        // A delta of 0 means the rounded rating has to be exactly 4.
        assertEquals(4, listed.getRoundedRating(), 0);
    }

    @Test
    public void favoritesNeedASessionAndAreAddedListedAndRemoved() {
        FavoritesApi.FavoritesRepoInterface repo = Injection.instance().provideFavoritesApiRepo(app);
        // Before login, adding a favorite errors, and becauseNotLoggedIn recognises that error.
        assertTrue(LoginHelper.becauseNotLoggedIn(repo.addFavorite(16).materialize().toBlocking().single().getThrowable()));

        Injection.instance().provideLoginApiRepo(app).auth(credentials("tom", "shanghai2027")).toBlocking().single();
        repo.addFavorite(16).toBlocking().single();
        repo.addFavorite(19).toBlocking().single();
        // Compared as sets, so the order allFavorites gives does not matter.
        assertEquals(new HashSet<>(Arrays.asList(16L, 19L)), repo.allFavorites().toBlocking().single());
        // Page 1 of favorites starts with the listing whose name is checked here.
        assertEquals("Auntie Wu's Shanghainese", repo.favorites(1).toBlocking().single().get(0).getName());
        repo.removeFavorites(16).toBlocking().single();
        assertEquals(Collections.singleton(19L), repo.allFavorites().toBlocking().single());
        // After removing 16, only 19 stays a favorite, and 16 now shows in allDislikes.
        assertEquals(Collections.singletonList(16L), repo.allDislikes());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneKeepsTheSessionAndCity() {
        LoginApi.LoginRepoInterface repo = Injection.instance().provideLoginApiRepo(app);
        Preferences prefs = Preferences.instance(app);

        // A wrong password gives HTTP 401 and leaves no session stored.
        Throwable refused = repo.auth(credentials("mei", "shanghai2027")).materialize().toBlocking().single().getThrowable();
        assertEquals(401, ((HttpException) refused).code());
        assertNull(prefs.getSession());
        // The right password stores the returned session id, the user's name and city 4 in
        // Preferences.
        LoginApi.LoginData data = repo.auth(credentials("mei", "beijing2027")).toBlocking().single();
        assertEquals(data.auth.sessionId, prefs.getSession());
        assertEquals("Mei Chen", prefs.getUserName());
        assertEquals(4, prefs.getCityId());
    }
}
