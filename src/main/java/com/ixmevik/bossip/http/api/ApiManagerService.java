/*
 * Declares the server calls as RxJava Observables for Retrofit. Retrofit builds the requests and
 * converts each answer into the typed Rsp. Paged lists return Page<List<…>> and take their query
 * as a form-field map. downloadFile is the only call that returns the raw body. With the RxJava
 * call adapter, nothing is sent until an Observable is subscribed, and each new subscription sends
 * the request again.
 */
package com.ixmevik.bossip.http.api;

import com.ixmevik.bossip.http.Rsp;
import com.ixmevik.bossip.ui.model.BgBean;
import com.ixmevik.bossip.ui.model.CaptionsBean;
import com.ixmevik.bossip.ui.model.CategoryBean;
import com.ixmevik.bossip.ui.model.CharacterBean;
import com.ixmevik.bossip.ui.model.DigitalHumanBean;
import com.ixmevik.bossip.ui.model.FontFamilyBean;
import com.ixmevik.bossip.ui.model.FontStyleBean;
import com.ixmevik.bossip.ui.model.MusicBean;
import com.ixmevik.bossip.ui.model.MusicTabBean;
import com.ixmevik.bossip.ui.model.Page;
import com.ixmevik.bossip.ui.model.TextTemplateBean;
import com.ixmevik.bossip.ui.model.VersionBean;
import com.ixmevik.bossip.ui.model.VoiceBean;
import com.ixmevik.bossip.ui.vo.FileVO;
import com.ixmevik.bossip.ui.vo.ImageVO;
import com.ixmevik.bossip.ui.vo.VideoEndVO;
import com.ixmevik.bossip.ui.vo.VideoStartVO;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The plug-in's server API. Every call is a POST to bossapi/plugin/<method name> with its
 * arguments as form fields; each answers in the Rsp envelope. downloadFile fetches a full URL.
 */
public interface ApiManagerService {

    /** type is the client kind (9), version the app's version number. */
    @FormUrlEncoded
    @POST("bossapi/plugin/checkUserVersion")
    Observable<Rsp<VersionBean>> checkUserVersion(@Field("type") int type, @Field("version") float version);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Sends id as a single form field and answers one DigitalHumanBean.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/digitalHumanInfo")
    Observable<Rsp<DigitalHumanBean>> digitalHumanInfo(@Field("id") int id);

    @POST("bossapi/plugin/getDataCategoryList")
    Observable<Rsp<List<CategoryBean>>> getDataCategoryList();

    /**
     * Each map entry becomes a form field whose value is the entry's toString(). Retrofit throws
     * IllegalArgumentException for a null map, a null key or a null value.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/getDigitalHumanList")
    Observable<Rsp<Page<List<DigitalHumanBean>>>> getDigitalHumanList(@FieldMap Map<String, Object> params);

    @POST("bossapi/plugin/getBackgroundCategory")
    Observable<Rsp<List<CategoryBean>>> getBackgroundCategory();

    @FormUrlEncoded
    @POST("bossapi/plugin/getBackgroundImage")
    Observable<Rsp<Page<List<BgBean>>>> getBackgroundImage(@FieldMap Map<String, Object> params);

    /**
     * The answer's data is typed Object because only the code and msg are read.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/backgroundDelete")
    Observable<Rsp<Object>> backgroundDelete(@Field("id") String id);

    /** userId of the signed-in user; type 0 lists the user's own voices. */
    @FormUrlEncoded
    @POST("bossapi/plugin/digitalHumanVoiceList")
    Observable<Rsp<List<VoiceBean>>> digitalHumanVoiceList(@Field("userId") int userId, @Field("type") int type);

    /**
     * Takes no user or type, unlike digitalHumanVoiceList.
     */
    @POST("bossapi/plugin/getVoiceTemplateList")
    Observable<Rsp<List<VoiceBean>>> getVoiceTemplateList();

    /**
     * Tabs whose ids go into getMusicList's params.
     */
    @POST("bossapi/plugin/getMusicLabelList")
    Observable<Rsp<List<MusicTabBean>>> getMusicLabelList();

    @FormUrlEncoded
    @POST("bossapi/plugin/getMusicList")
    Observable<Rsp<Page<List<MusicBean>>>> getMusicList(@FieldMap Map<String, Object> params);

    /**
     * Categories come back as plain strings, not CategoryBean tabs.
     */
    @POST("bossapi/plugin/getChartletCategory")
    Observable<Rsp<List<String>>> getChartletCategory();

    /**
     * The params are sent as given; paging and filter keys are set by the caller.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/getImagesList")
    Observable<Rsp<Page<List<ImageVO>>>> getImagesList(@FieldMap Map<String, Object> params);

    /**
     * Paged listing of the user's files.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/diskFiles")
    Observable<Rsp<Page<List<FileVO>>>> diskFiles(@FieldMap Map<String, Object> params);

    /**
     * Deletes one file by its id, sent as a string.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/diskDel")
    Observable<Rsp<Object>> diskDel(@Field("id") String id);

    /** Answers a search keyword for the title and content. */
    @FormUrlEncoded
    @POST("bossapi/plugin/generateTagsByContentAndTitle")
    Observable<Rsp<String>> generateTagsByContentAndTitle(@FieldMap Map<String, Object> params);

    /**
     * Answers a flat list, not a Page, so there is no paging.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/searchMaterial")
    Observable<Rsp<List<FileVO>>> searchMaterial(@FieldMap Map<String, Object> params);

    /**
     * Font styles for the text editor.
     */
    @POST("bossapi/plugin/getFontStyleList")
    Observable<Rsp<List<FontStyleBean>>> getFontStyleList();

    /**
     * Font families for the text editor.
     */
    @POST("bossapi/plugin/getFontFamilyList")
    Observable<Rsp<List<FontFamilyBean>>> getFontFamilyList();

    /** type 0 title templates, 1 identity bar templates. */
    @FormUrlEncoded
    @POST("bossapi/plugin/getTextTemplate")
    Observable<Rsp<List<TextTemplateBean>>> getTextTemplate(@Field("type") int type);

    /**
     * Caption templates, with no arguments.
     */
    @POST("bossapi/plugin/getTemplate")
    Observable<Rsp<List<CaptionsBean>>> getTemplate();

    /**
     * Answers a single CharacterBean.
     */
    @POST("bossapi/plugin/queryCharacter")
    Observable<Rsp<CharacterBean>> queryCharacter();

    /** Answers the transcript (a string) of the audio at url. */
    @FormUrlEncoded
    @POST("bossapi/plugin/audioToText")
    Observable<Rsp<Object>> audioToText(@FieldMap Map<String, Object> params);

    /**
     * Paged, like videoStartList below; the params carry the paging.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/videoEndList")
    Observable<Rsp<Page<List<VideoEndVO>>>> videoEndList(@FieldMap Map<String, Object> params);

    /**
     * Paged list of intro videos.
     */
    @FormUrlEncoded
    @POST("bossapi/plugin/videoStartList")
    Observable<Rsp<Page<List<VideoStartVO>>>> videoStartList(@FieldMap Map<String, Object> params);
}
