/*
 * Gson model of the stored adSize JSON. Each container type's field name is its JSON key,
 * including the snake-case tv_full and tv_video, which is why those getters keep the underscores.
 * All six lists hold the same SizeEntry shape, and the empty subclasses only give each list its
 * own element type.
 */
package ssp.api.ad.entity;

import java.util.List;

/**
 * The stored "adSize" JSON: for each container type a list of sizes, each for a band of screen
 * dpi, e.g. {"banner":[{"dpi":{"min":0,"max":240},"size":{"w":320,"h":50}}], ...}.
 */
public class AdSizeResult {
	private List<BannerBean> banner;
	private List<InsertBean> insert;
	private List<FullBean> full;
	private List<VideoBean> video;
	/**
	 * The underscore must stay, because Gson reads the key with exactly this name.
	 */
	private List<TvFullBean> tv_full;
	private List<TvVideoBean> tv_video;

	public List<BannerBean> getBanner() {
		return banner;
	}

	public List<InsertBean> getInsert() {
		return insert;
	}

	public List<FullBean> getFull() {
		return full;
	}

	public List<VideoBean> getVideo() {
		return video;
	}

	public List<TvFullBean> getTv_full() {
		return tv_full;
	}

	public List<TvVideoBean> getTv_video() {
		return tv_video;
	}

	/**
	 * One entry of any list: a dpi band and the size for it.
	 */
	public static class SizeEntry {
		private DpiBean dpi;
		private SizeBean size;

		public DpiBean getDpi() {
			return dpi;
		}

		public SizeBean getSize() {
			return size;
		}

		public static class DpiBean {
			/**
			 * Stored bands may have a max below min, or a max of 0. What such bands mean is
			 * decided by the code that reads them, not here.
			 */
			private int min;
			private int max;

			public int getMin() {
				return min;
			}

			public int getMax() {
				return max;
			}
		}

		public static class SizeBean {
			/**
			 * The ad's width and height for this band; keys missing from the JSON read as 0.
			 */
			private int w;
			private int h;

			public int getW() {
				return w;
			}

			public int getH() {
				return h;
			}
		}
	}

	public static class BannerBean extends SizeEntry {
	}

	public static class InsertBean extends SizeEntry {
	}

	public static class FullBean extends SizeEntry {
	}

	public static class VideoBean extends SizeEntry {
	}

	public static class TvFullBean extends SizeEntry {
	}

	public static class TvVideoBean extends SizeEntry {
	}
}
