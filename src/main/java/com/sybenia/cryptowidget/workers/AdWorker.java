/*
 * Fetches the current ad set from the API and reconciles it with the ads and contents stored
 * through the ad repository, then refreshes the downloaded images and pushes the result to the
 * price, small and big widgets. doWork snapshots the stored active ads first and blocks on the
 * network call. It then deletes the stored ads that a filter selects against the response, merges
 * or inserts the rest, and only afterwards reloads from the repository, so downloadAdImages and
 * the widget updates see the merged state. downloadAdImages is static and can also be called on
 * its own. An unsuccessful or unreachable API call, or an exception during the sync, ends the run
 * with Result.failure, which WorkManager does not retry.
 */
package com.sybenia.cryptowidget.workers;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import retrofit2.Call;
import retrofit2.Response;

import com.sybenia.cryptowidget.database.AppDatabase;
import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;

import tools.WidgetAds;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import alarm.FilterPredicate;
import alarm.ImageUtils;

import api.ApiFactory;
import app.widget.CryptoApi;
import app.widget.ErrorReporter;

import app.gcm.GcmTaskScheduler;

import filter.SetFilter;

/**
 * The AdWorker loads the advertisements from the API and syncs them with the ads stored in the
 * database, including the downloaded images of their contents.
 */
public class AdWorker extends Worker
{
    /**
     * Built once when the class loads and shared by every run of this worker.
     */
    public static final CryptoApi apiService = ApiFactory.getApi();


    public AdWorker(Context appContext, WorkerParameters params)
    {
        super(appContext, params);
    }

    @Override
    public final Result doWork()
    {
        Context appContext = getApplicationContext();
        GcmTaskScheduler adRepository = AppDatabase.getAdRepository();

        // Snapshot taken before the network call; both the delete step and the merge step compare
        // the response against this list, not against the database state as it changes below.
        Collection<Ad> activeAds = adRepository.getActiveAdsWithContents();
        Call<Set<Ad>> adCall = apiService.getAds();

        try
        {
            // execute() runs the request synchronously on the worker's background thread, which
            // lets doWork return a definite Result.
            Response<Set<Ad>> adResponse = adCall.execute();

            if (adResponse.isSuccessful())
            {
                Set<Ad> newAds = adResponse.body();

                // map contents to their ad IDs
                for (Ad ad : newAds)
                {
                    if (ad.getContents() != null)
                    {
                        for (AdContent adContent : ad.getContents())
                        {
                            // Response contents carry no parent link, so it is set here before any
                            // upsertAdContent below writes them; for example, every content under
                            // ad 7 gets adId 7.
                            adContent.setAdId(ad.getId());
                        }
                    }
                }

                /* STEP 1: check if we have active ads that are not contained in the new ads */

                Set<Ad> adsToDelete = (Set<Ad>) activeAds.stream()
                        .filter(new SetFilter(newAds, 0)).collect(Collectors.toSet());

                // For each ad the mode-0 SetFilter picked, image files go first, then the content
                // rows, then the ad row, so no content row outlives its ad.
                for (Ad ad : adsToDelete)
                {
                    if (ad.getContents() != null)
                    {
                        for (AdContent adContent : ad.getContents())
                        {
                            // Only contents with both an image URL and a downloaded path own a
                            // file on disk to remove.
                            if (adContent.getImageUrl() != null && adContent.getDownloadedImagePath() != null)
                            {
                                ImageUtils.deleteFile(adContent.getDownloadedImagePath());
                            }
                        }
                    }

                    adRepository.deleteAdContentsByAdId(ad.getId());
                    adRepository.deleteAd(ad);
                }

                /* STEP 2: update the ads that we already have */

                for (Ad ad : newAds)
                {
                    // The mode-3 FilterPredicate picks the stored ad matched to this response ad;
                    // findFirst takes the first match if several qualify.
                    Optional<Ad> activeAd = activeAds.stream().filter(new FilterPredicate(3, ad)).findFirst();
                    // ads in response body but not in DB -> new ad that is not shown yet

                    if (activeAd.isPresent())
                    {
                        Ad oldAd = activeAd.get();

                        // old ad has contents -> merge them with the new contents and update the ad
                        if (oldAd.getContents() != null)
                        {
                            Set<AdContent> adContentsOld = new HashSet<>(oldAd.getContents());
                            // A response ad without contents counts as an empty set, so every old
                            // content is then a candidate for deletion below.
                            Set<AdContent> adContentsNew = ad.getContents() != null ? ad.getContents() : new HashSet<>();

                            // check for deleted AdContents
                            Set<AdContent> adContentsToDelete = (Set<AdContent>) adContentsOld.stream()
                                    .filter(new SetFilter(adContentsNew, 1)).collect(Collectors.toSet());

                            // Each dropped content loses its row and, if it was downloaded, its
                            // image file.
                            for (AdContent adContent : adContentsToDelete)
                            {
                                adRepository.deleteAdContent(adContent);
                                if (adContent.getImageUrl() != null && adContent.getDownloadedImagePath() != null)
                                {
                                    ImageUtils.deleteFile(adContent.getDownloadedImagePath());
                                }
                            }

                            // check for active contents
                            Set<AdContent> adContentsOldWithUpdates = (Set<AdContent>) adContentsNew.stream()
                                    .filter(new SetFilter(adContentsOld, 2)).collect(Collectors.toSet());

                            // update AdContent data in database
                            for (AdContent adContentToUpdate : adContentsOldWithUpdates)
                            {
                                // Upsert writes the response's version of each kept content,
                                // inserting or replacing the stored row.
                                adRepository.upsertAdContent(adContentToUpdate);
                            }

                            // update the new contents of oldAd
                            // 1. delete removed ones
                            adContentsOld.removeAll(adContentsToDelete);

                            // 2. add the updated old ones
                            adContentsOld.addAll(adContentsOldWithUpdates);

                            // 3. set old contents in new ad
                            ad.setContents(adContentsOld);

                            // 4. save Ad
                            adRepository.upsertAd(ad);
                        }

                        // old ad has no AdContents
                        else
                        {
                            for (AdContent oldAdContent : activeAd.get().getContents())
                            {
                                adRepository.deleteAdContent(oldAdContent);
                                if (oldAdContent.getImageUrl() != null && oldAdContent.getDownloadedImagePath() != null)
                                {
                                    ImageUtils.deleteFile(oldAdContent.getDownloadedImagePath());
                                }
                            }
                        }
                    }

                    // brand-new ad that we don't have yet
                    else
                    {
                        // The ad is written before its contents, so the parent row exists by the
                        // time they are inserted.
                        adRepository.upsertAd(ad);
                        for (AdContent newAdContent : ad.getContents() != null ? ad.getContents() : new HashSet<AdContent>())
                        {
                            adRepository.upsertAdContent(newAdContent);
                        }
                    }
                }

                // we need to update the downloaded images
                List<Ad> adsWithContents = adRepository.getActiveAdsWithContents();

                // The list reloaded above reflects every delete and upsert, so downloads and
                // widget updates work from stored rows rather than the raw response.
                downloadAdImages(adsWithContents);

                // All three widget families receive the same list.
                WidgetAds.updateAllPriceWidgetAds(appContext, adsWithContents);
                WidgetAds.updateAllSmallWidgetAds(appContext, adsWithContents);
                WidgetAds.updateAllBigWidgetAds(appContext, adsWithContents);

            }
            else
            {
                // A non-2xx response ends the run without reporting anything.
                return Result.failure();
            }
        }

        // server not accessible
        catch (SocketTimeoutException | UnknownHostException socketTimeoutException)
        {
            // Timeouts and unresolved hosts are expected while offline, so they fail quietly
            // without going to ErrorReporter.
            return Result.failure();
        }
        catch (Exception e)
        {
            // Any other error is both reported and logged before the run fails.
            ErrorReporter.reportError(e.getMessage(), e);
            Log.e("AdWorker", "Error loading Ads.", e);
            return Result.failure();
        }

        return Result.success();
    }

    /**
     * Downloads each content image that has a URL but no local path yet and saves the path back
     * through the repository. Contents whose path is already set are skipped, so repeated calls
     * fetch each image only until it succeeds.
     */
    public static void downloadAdImages(List<Ad> adsWithContents)
    {
        GcmTaskScheduler adRepository = AppDatabase.getAdRepository();

        // download
        for (Ad ad : adsWithContents)
        {
            for (AdContent adContent : ad.getContents())
            {
                // AdContent has no image
                if (adContent.getImageUrl() == null)
                {
                    continue;
                }

                // ad content image not downloaded
                if (adContent.getDownloadedImagePath() == null)
                {
                    // The name joins the ad id and the content language; ad 7 with language en
                    // gives ImageForAdContent7-en.
                    String fileName = String.format(Locale.getDefault(), "ImageForAdContent%1$s-%2$s", ad.getId(), adContent.getLanguage());

                    try
                    {
                        String imagePath = ImageUtils.downloadImage(adContent.getImageUrl(), fileName);
                        adContent.setDownloadedImagePath(imagePath);
                        adRepository.upsertAdContent(adContent);
                    }
                    catch (Exception e)
                    {
                        // A failed download is only printed. The path stays null, so the next call
                        // tries this content again, and the loop carries on with the remaining
                        // contents.
                        e.printStackTrace();
                    }
                }
            }
        }



    }
}
