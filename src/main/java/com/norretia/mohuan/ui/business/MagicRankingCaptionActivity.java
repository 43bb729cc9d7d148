package com.norretia.mohuan.ui.business;

import com.selderex.library.net.HttpAPI;

/**
 * 魔幻时光榜: the page explaining the rank list (HttpAPI.getRankListCaption), on the rank page's screen.
 */
public class MagicRankingCaptionActivity extends MagicRankingActivity {

    @Override
    protected String pageUrl() {
        return HttpAPI.getRankListCaption();
    }
}
