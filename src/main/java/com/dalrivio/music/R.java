package com.dalrivio.music;

/**
 * Class containing all of the resource references.
 * 包含所有资源引用的类。
 */
public final class R {
  private R() {
  }

  /**
   * Contains attribute identifiers.
   * 包含属性标识符。
   */
  public static final class attr {
    public static final int isSide = 0x7f0103da;
  }

  /**
   * Contains color identifiers.
   * 包含颜色表示符。
   */
  public static final class color {
    public static final int vemusic_baseline_color = 0x7f0604ec;
    public static final int vemusic_confirm_exits = 0x7f0604ed;
    public static final int vemusic_linear_seekbar_color = 0x7f0604ee;
    public static final int vemusic_main_color = 0x7f0604ef;
    public static final int vemusic_main_orange = 0x7f0604f0;
    public static final int vemusic_menu_color_n = 0x7f0604f1;
    public static final int vemusic_menu_color_p = 0x7f0604f2;
    public static final int vemusic_play_orange = 0x7f0604f3;
    public static final int vemusic_progress_between = 0x7f0604f4;
    public static final int vemusic_progress_n = 0x7f0604f5;
    public static final int vemusic_rb_textcolor_n = 0x7f0604f6;
    public static final int vemusic_theme_color = 0x7f0604f7;
    public static final int vemusic_volume_text_color_99 = 0x7f0604f8;
  }

  /**
   * Contains dimension identifiers.
   * 包含维度表示符。
   */
  public static final class dimen {
    public static final int rangeseekbar_height = 0x7f070544;
    public static final int state_width = 0x7f070580;
    public static final int text_size_rangseekbar_bigger = 0x7f070591;
  }

  /**
   * Contains drawable identifiers.
   * 包含可提得表示符。
   */
  public static final class drawable {
    public static final int vecamera_edit_music_seekbar_thumbs = 0x7f0809be;
    public static final int vecamera_rangseekbar_hint = 0x7f080a82;
    public static final int vemusic_collect_n = 0x7f080ec9;
    public static final int vemusic_collect_p = 0x7f080eca;
    public static final int vemusic_down_ic = 0x7f080ecb;
    public static final int vemusic_edittext_background = 0x7f080ecc;
    public static final int vemusic_effect_ic = 0x7f080ecd;
    public static final int vemusic_file = 0x7f080ece;
    public static final int vemusic_file_n = 0x7f080ecf;
    public static final int vemusic_file_p = 0x7f080ed0;
    public static final int vemusic_history_label_bg = 0x7f080ed1;
    public static final int vemusic_import_menu_bg = 0x7f080ed2;
    public static final int vemusic_import_video = 0x7f080ed3;
    public static final int vemusic_import_video_n = 0x7f080ed4;
    public static final int vemusic_import_video_p = 0x7f080ed5;
    public static final int vemusic_menu_textcolor = 0x7f080ed6;
    public static final int vemusic_shape_music_library_additem_bg = 0x7f080ed7;
    public static final int vemusic_store_ic = 0x7f080ed8;
    public static final int vemusic_store_n = 0x7f080ed9;
    public static final int vemusic_store_p = 0x7f080eda;
    public static final int vemusic_tab_indicator = 0x7f080edb;
    public static final int vemusic_url = 0x7f080edc;
    public static final int vemusic_url_n = 0x7f080edd;
    public static final int vemusic_url_p = 0x7f080ede;
  }

  /**
   * Contains id identifiers.
   * 包含id表示符。
   */
  public static final class id {
    public static final int btnImport = 0x7f0a0161;
    public static final int dataLayout = 0x7f0a040f;
    public static final int down_state = 0x7f0a0478;
    public static final int duration = 0x7f0a048f;
    public static final int etSearch = 0x7f0a04cd;
    public static final int etUrl = 0x7f0a04d0;
    public static final int flexBox = 0x7f0a053f;
    public static final int fragmentParent = 0x7f0a0565;
    public static final int frame_btn = 0x7f0a056e;
    public static final int historyLayout = 0x7f0a05ab;
    public static final int icon = 0x7f0a05c9;
    public static final int item_add = 0x7f0a0617;
    public static final int ivClose = 0x7f0a063f;
    public static final int ivCollect = 0x7f0a0641;
    public static final int ivDelete = 0x7f0a064a;
    public static final int ivDown = 0x7f0a064c;
    public static final int ivSearch = 0x7f0a0686;
    public static final int mainContent = 0x7f0a08c4;
    public static final int mainParent = 0x7f0a08c7;
    public static final int name = 0x7f0a095d;
    public static final int play_state = 0x7f0a09d1;
    public static final int progress = 0x7f0a0a12;
    public static final int rbImportFile = 0x7f0a0a77;
    public static final int rbImportVideo = 0x7f0a0a79;
    public static final int rbStore = 0x7f0a0aab;
    public static final int rl_preview = 0x7f0a0bbe;
    public static final int rvData = 0x7f0a0bf0;
    public static final int seek = 0x7f0a0c9e;
    public static final int tabLayout = 0x7f0a0d82;
    public static final int tabMenu = 0x7f0a0d83;
    public static final int tvCancel = 0x7f0a0e30;
    public static final int tvLabel = 0x7f0a0e70;
    public static final int tvTitle = 0x7f0a0ece;
    public static final int tv_prompt = 0x7f0a0f8a;
    public static final int urlDownload = 0x7f0a0ffc;
    public static final int urlLayout = 0x7f0a0ffd;
    public static final int vStubHint = 0x7f0a100b;
    public static final int viewpager2 = 0x7f0a1041;
    public static final int vpager2 = 0x7f0a1054;
  }

  /**
   * Contains layout identifiers.
   * 包含布局标识符。
   */
  public static final class layout {
    public static final int vemusic_fragment = 0x7f0d03d0;
    public static final int vemusic_fragment_item_pager = 0x7f0d03d1;
    public static final int vemusic_fragment_search = 0x7f0d03d2;
    public static final int vemusic_import = 0x7f0d03d3;
    public static final int vemusic_import_file_layout = 0x7f0d03d4;
    public static final int vemusic_import_store_layout = 0x7f0d03d5;
    public static final int vemusic_import_video_layout = 0x7f0d03d6;
    public static final int vemusic_item_effect = 0x7f0d03d7;
    public static final int vemusic_item_foot = 0x7f0d03d8;
    public static final int vemusic_item_sound = 0x7f0d03d9;
    public static final int vemusic_main_layout = 0x7f0d03da;
    public static final int vemusic_search_result_none = 0x7f0d03db;
    public static final int vemusic_search_result_title = 0x7f0d03dc;
    public static final int vemusic_search_tag = 0x7f0d03dd;
    public static final int vemusic_url_down_layout = 0x7f0d03de;
    public static final int vemusic_url_hint_layout = 0x7f0d03df;
  }

  /**
   * Contains string identifiers.
   * 包含字符串表标识符。
   */
  public static final class string {
    public static final int vemusic_already_bottom = 0x7f120b60;
    public static final int vemusic_effect = 0x7f120b61;
    public static final int vemusic_import = 0x7f120b62;
    public static final int vemusic_import_file = 0x7f120b63;
    public static final int vemusic_import_video = 0x7f120b64;
    public static final int vemusic_loading = 0x7f120b65;
    public static final int vemusic_music_edit_hint = 0x7f120b66;
    public static final int vemusic_music_import_file_title = 0x7f120b67;
    public static final int vemusic_music_import_video_title = 0x7f120b68;
    public static final int vemusic_music_store = 0x7f120b69;
    public static final int vemusic_music_url_info = 0x7f120b6a;
    public static final int vemusic_music_url_title = 0x7f120b6b;
    public static final int vemusic_parse_url_downloading = 0x7f120b6c;
    public static final int vemusic_parse_url_failed = 0x7f120b6d;
    public static final int vemusic_parse_url_ing = 0x7f120b6e;
    public static final int vemusic_permission_media_audio_failed = 0x7f120b6f;
    public static final int vemusic_please_check_network = 0x7f120b70;
    public static final int vemusic_search_history = 0x7f120b71;
    public static final int vemusic_search_material_hint = 0x7f120b72;
    public static final int vemusic_search_menu_file = 0x7f120b73;
    public static final int vemusic_search_menu_url = 0x7f120b74;
    public static final int vemusic_search_menu_video = 0x7f120b75;
    public static final int vemusic_search_no_data = 0x7f120b76;
    public static final int vemusic_title = 0x7f120b77;
    public static final int vemusic_up_load_more = 0x7f120b78;
    public static final int vemusic_url_downlaod = 0x7f120b79;
    public static final int vemusic_use = 0x7f120b7a;
  }

  /**
   * Contains style identifiers.
   * 包含样式标表示符。
   */
  public static final class style {
    public static final int vemusic__tabTextAppearance = 0x7f1305a4;
    public static final int vemusic_baseline_style = 0x7f1305a5;
  }

  /**
   * Contains styleable identifiers.
   * 包含styleable资源表示符。
   */
  public static final class styleable {
    public static final int vemusic_RangeSeekBar_isSide = 0x0000000;
    public static final int[] vemusic_RangeSeekBar = {
            0x7f0103da
    };
  }
}
