// Stands in for ShareSDK's Platform (cn.sharesdk): takes a share and reports it done, sending nothing.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			// 9 is ShareSDK's ACTION_SHARE.
			listener.onComplete(this, 9, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setShareType(int shareType) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setUrl(String url) {
		}
	}
}
