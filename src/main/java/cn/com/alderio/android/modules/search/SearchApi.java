/*
 * Declares the search data contract: a repository that returns one SearchData per query and page,
 * plus the Gson-mapped response shapes. SearchResponse carries a SearchData under "data", which
 * holds "listings" and "events" arrays.
 */
package cn.com.alderio.android.modules.search;

import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;

public class SearchApi {
  public interface SearchApiRepoInterface {
    /**
     * SearchPresenter always passes page 1.
     */
    Observable<SearchData> search(String query, int page);
  }

  public static class SearchData {
    @SerializedName("listings")
    @Expose
    public List<Listing> listings;

    @SerializedName("events")
    @Expose
    public List<Event> events;
  }

  public static class SearchResponse extends Response {
    @SerializedName("data")
    @Expose
    public SearchData data;
  }
}
