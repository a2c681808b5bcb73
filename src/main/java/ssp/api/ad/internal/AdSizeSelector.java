/*
 * Reads a JSON size table saved under "adSize", parses it with Gson and, in the constructor, picks
 * one width and height for the container type passed in; getWidth and getHeight then return that
 * pair. Each type code reads its own list in the table and scans it against the screen dpi from
 * DeviceInfo, or, for TV, against the shared static AdProvider.isTV flag. When no table is stored,
 * an entry zeroes the size, or an exception is caught, the pair is 0 by 0. Selection runs once, so
 * a new selector is needed to pick again after the table or flag changes.
 */
package ssp.api.ad.internal;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.List;

import ssp.api.ad.util.AdUtils;
import ssp.api.ad.util.ContainerBuilder;
import ssp.api.ad.util.DeviceInfo;
import ssp.api.ad.entity.AdSizeResult;
import ssp.api.ad.entity.AdSizeResult.BannerBean;
import ssp.api.ad.entity.AdSizeResult.FullBean;
import ssp.api.ad.entity.AdSizeResult.InsertBean;
import ssp.api.ad.entity.AdSizeResult.TvFullBean;
import ssp.api.ad.entity.AdSizeResult.TvVideoBean;
import ssp.api.ad.entity.AdSizeResult.VideoBean;
import ssp.api.ad.port.AdProvider;

/**
 * 根据广告容器的类型选取合适大小
 */
public class AdSizeSelector{
    /**
     * Type code that chooses which list of the size table is scanned; any code other than 1, 2, 4,
     * 6, 7 and 8 gives 0 by 0.
     */
    private int type;
    private Activity activity;
    /**
     * Screen dpi read once at construction and compared against each entry's min and max band.
     */
    private int screenDpi;
    /**
     * Parsed size table; it stays null when no "adSize" string is stored, and selectSize is then
     * never called.
     */
    private AdSizeResult sizeResult;

    /**
     * Selected size in the units of the table's w and h values; both start at 0 and keep that when
     * nothing assigns them.
     */
    private int width, height;

    public AdSizeSelector(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
        // The DeviceInfo instance is not kept; it is built with the activity just before the
        // static getScreenDpi call reads the dpi.
        new DeviceInfo(activity);
        screenDpi = DeviceInfo.getScreenDpi();
        String adSize = AdUtils.readString(activity, "adSize");
        if (adSize != null) {
            // Malformed JSON makes Gson throw here, so the exception leaves the constructor rather
            // than being turned into a 0 by 0 size.
            sizeResult = new Gson().fromJson(adSize, AdSizeResult.class);
            selectSize();
        }else {
            AdUtils.log("找不到广告尺寸");
        }
    }

    /**
     * Picks a size from the list for the type by matching screenDpi against each entry's dpi band.
     * A min of 0 means no lower bound and a max of 0 means no upper bound; otherwise the band runs
     * from min inclusive to max exclusive. For example, with screenDpi 320 and bands 0-240,
     * 240-480 and 480-0, the second entry wins. Entries are scanned in order and the first match
     * ends the scan. Entries that miss still overwrite width and height, so with no match the
     * last scanned entry's size remains.
     */
    private void selectSize() {
        switch (type) {
            case 1:
                try {
                    // A null list, entry, dpi or size throws inside this try, and the catch below
                    // turns any such failure into 0 by 0.
                    List<BannerBean> banners = sizeResult.getBanner();
                    for (BannerBean bannerBean : banners) {
                        int min = bannerBean.getDpi().getMin();
                        int max = bannerBean.getDpi().getMax();
                        // An entry with both bounds 0 clears any size picked so far, so when it is
                        // the last entry the result is 0 by 0.
                        if (min == 0 && max == 0) {
                            width = 0;
                            height = 0;
                            continue;
                        }
                        // In TV mode the screen dpi is ignored: only entries with min greater than
                        // max are taken, and with no early return the last such entry wins.
                        if (AdProvider.isTV) {
                            if (min > max) {
                                width = bannerBean.getSize().getW();
                                height = bannerBean.getSize().getH();
                            }
                        } else {
                            if (min == 0 && screenDpi < max) {
                                width = bannerBean.getSize().getW();
                                height = bannerBean.getSize().getH();
                                return;
                            } else if (min <= screenDpi && screenDpi < max) {
                                width = bannerBean.getSize().getW();
                                height = bannerBean.getSize().getH();
                                return;
                            } else if (max == 0 && screenDpi >= min) {
                                width = bannerBean.getSize().getW();
                                height = bannerBean.getSize().getH();
                                return;
                            } else {
                                width = bannerBean.getSize().getW();
                                height = bannerBean.getSize().getH();
                            }
                        }
                    }
                } catch (Exception e) {
                    width = 0;
                    height = 0;
                }
                break;
            // The insert list follows the same rules as the banner case, TV branch included.
            case 2:
                try {
                    List<InsertBean> inserts = sizeResult.getInsert();
                    for (InsertBean insertBean : inserts) {
                        int min = insertBean.getDpi().getMin();
                        int max = insertBean.getDpi().getMax();
                        if (min == 0 && max == 0) {
                            width = 0;
                            height = 0;
                            continue;
                        }
                        if (AdProvider.isTV) {
                            if (min > max) {
                                width = insertBean.getSize().getW();
                                height = insertBean.getSize().getH();
                            }
                        } else {
                            if (min == 0 && screenDpi < max) {
                                width = insertBean.getSize().getW();
                                height = insertBean.getSize().getH();
                                return;
                            } else if (min <= screenDpi && screenDpi < max) {
                                width = insertBean.getSize().getW();
                                height = insertBean.getSize().getH();
                                return;
                            } else if (max == 0 && screenDpi >= min) {
                                width = insertBean.getSize().getW();
                                height = insertBean.getSize().getH();
                                return;
                            } else {
                                width = insertBean.getSize().getW();
                                height = insertBean.getSize().getH();
                            }
                        }

                    }
                } catch (Exception e) {
                    width = 0;
                    height = 0;
                }
                break;
            case 4:
                try {
                    List<FullBean> fulls = sizeResult.getFull();
                    // Orientation is read once before the scan and decides whether a
                    // portrait-shaped size may end it.
                    boolean isPortrait = ContainerBuilder.isPortrait();
                    AdUtils.log("isPortrait"+isPortrait);
                    for (FullBean fullBean : fulls) {
                        int min = fullBean.getDpi().getMin();
                        int max = fullBean.getDpi().getMax();
                        if (min == 0 && max == 0) {
                            width = 0;
                            height = 0;
                            continue;
                        }
                        // For full-screen sizes, a band match ends the scan only when both the size
                        // and the screen are portrait. Otherwise the scan continues and later
                        // entries overwrite it.
                        if (min == 0 && screenDpi < max) {
                            width = fullBean.getSize().getW();
                            height = fullBean.getSize().getH();
                            if((width<height)&&isPortrait)
                                break;
                        } else if (min <= screenDpi && screenDpi < max) {
                            width = fullBean.getSize().getW();
                            height = fullBean.getSize().getH();
                            if((width<height)&&isPortrait)
                                break;
                        } else if (max == 0 && screenDpi >= min) {
                            width = fullBean.getSize().getW();
                            height = fullBean.getSize().getH();
                            if((width<height)&&isPortrait)
                                break;
                        } else {
                            width = fullBean.getSize().getW();
                            height = fullBean.getSize().getH();
                        }

                    }
                } catch (Exception e) {
                    width = 0;
                    height = 0;
                }
                break;
            // TV full-screen sizes ignore the screen dpi and the isTV flag; an entry with both
            // bounds 0 or with min above max sets the size, and the last one scanned wins.
            case 7:
                try {
                    List<TvFullBean> tvFulls = sizeResult.getTv_full();
                    for (TvFullBean tvFullBean : tvFulls) {
                        int min = tvFullBean.getDpi().getMin();
                        int max = tvFullBean.getDpi().getMax();
                        if (min == 0 && max == 0) {
                            width = tvFullBean.getSize().getW();
                            height = tvFullBean.getSize().getH();
                            continue;
                        }
                        if (min > max) {
                            width = tvFullBean.getSize().getW();
                            height = tvFullBean.getSize().getH();
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case 6:
                try {
                    for (VideoBean videoBean : sizeResult.getVideo()) {
                        int min = videoBean.getDpi().getMin();
                        int max = videoBean.getDpi().getMax();
                        // For video, an entry with both bounds 0 sets its own size instead of
                        // clearing it, so it acts as a default that a later band match replaces.
                        if (min == 0 && max == 0) {
                            width = videoBean.getSize().getW();
                            height = videoBean.getSize().getH();
                            continue;
                        }
                        if (min == 0 && screenDpi < max) {
                            width = videoBean.getSize().getW();
                            height = videoBean.getSize().getH();
                            // This break leaves the for loop, not the switch, so the isTV reset
                            // after the switch still runs. With screenDpi 480 and bands 0-320 then
                            // 320-640, the first entry is overwritten and the second ends the
                            // scan.
                            break;
                        } else if (min <= screenDpi && screenDpi < max) {
                            width = videoBean.getSize().getW();
                            height = videoBean.getSize().getH();
                            break;
                        } else if (max == 0 && screenDpi >= min) {
                            width = videoBean.getSize().getW();
                            height = videoBean.getSize().getH();
                            break;
                        } else {
                            width = videoBean.getSize().getW();
                            height = videoBean.getSize().getH();
                        }
                    }
                } catch (Exception e) {
                    width = 0;
                    height = 0;
                }
                break;
            // TV video sizes follow the same last-match rule as case 7, with no dpi test.
            case 8:
                try {
                    List<TvVideoBean> tvVideos = sizeResult.getTv_video();
                    for (TvVideoBean tvVideoBean : tvVideos) {
                        int min = tvVideoBean.getDpi().getMin();
                        int max = tvVideoBean.getDpi().getMax();
                        if (min == 0 && max == 0) {
                            width = tvVideoBean.getSize().getW();
                            height = tvVideoBean.getSize().getH();
                            continue;
                        }
                        if (min > max) {
                            width = tvVideoBean.getSize().getW();
                            height = tvVideoBean.getSize().getH();
                        }
                    }
                } catch (Exception e) {

                }
                break;
            default:
                width = 0;
                height = 0;
                break;
        }
        // Clears the shared isTV flag, so TV mode applies to one selection. Cases 1 and 2 return
        // early only outside TV mode, when the flag is already clear.
        if (AdProvider.isTV) {
            AdProvider.isTV = false;
        }
    }


    /**
     * Returns 0 when no table is stored, when no entry applies, or after a caught failure.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
