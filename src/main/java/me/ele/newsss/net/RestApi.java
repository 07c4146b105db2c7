/*
 * Declares the Retrofit calls the client makes to the news server. Every method takes its full
 * endpoint as an @Url argument, such as the strings built by UrlUtil. GET calls carry their
 * parameters in that URL's query string. POST calls send theirs either form-encoded or as
 * multipart parts. Each returned Call is run by the caller, and its response is decoded by the
 * Gson converter into the named result type.
 */
package me.ele.newsss.net;

import com.squareup.okhttp.RequestBody;

import me.ele.newsss.model.AvatorResult;
import me.ele.newsss.model.BaseResult;
import me.ele.newsss.model.HomePageResult;
import me.ele.newsss.model.LoginResult;
import me.ele.newsss.model.PageListResult;
import me.ele.newsss.model.PartyClassListResult;
import me.ele.newsss.model.SectionListResult;
import me.ele.newsss.model.SectionSubListResult;
import me.ele.newsss.model.UpdateUserInfoResult;
import me.ele.newsss.model.UserInfoResult;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Url;

/**
 * @description:Rest Api interface
 * 1.这里的Action均来自于参数
 * 2. get方式用 Call<...> xxxAction(@Url url)格式
 * 3. 表单post方式用 Call<...> xxxAction(@Url url ,@Field 参数名 参数值)格式
 */
public interface RestApi {
    @FormUrlEncoded
    @POST
    Call<LoginResult> login(@Url String url, @Field("user") String user, @Field("pwd") String pwd);

    @GET
    Call<UserInfoResult> getUserInfo(@Url String url);

    /**
     * The update part is a plain object, so Retrofit runs it through the converter factory and
     * sends it as a JSON part; token must already be built as a RequestBody by the caller.
     */
    @Multipart
    @POST
    Call<UpdateUserInfoResult> updateUserInfo(@Url String url, @Part("token") RequestBody token, @Part("update") UserInfoResult.UserInfoReinfo update);

    @Multipart
    @POST
    Call<UpdateUserInfoResult> resetPassword(@Url String url, @Part("token") RequestBody token, @Part("new_pwd") RequestBody new_pwd, @Part("old_pwd") RequestBody old_pwd);

    @GET
    Call<PageListResult> getPageList(@Url String url);

    @GET
    Call<PartyClassListResult> getPartyClassList(@Url String url);

    @GET
    Call<SectionListResult> getSectionList(@Url String url);

    @GET
    Call<SectionSubListResult> getSectionSubList(@Url String url);

    @GET
    Call<HomePageResult> getHomePagerInfo(@Url String url);

    @FormUrlEncoded
    @POST
    Call<BaseResult> updateSectionSubList(@Url String url, @Field("token") String token, @Field("section_sub_info") String section_sub_info);

    @FormUrlEncoded
    @POST
    Call<BaseResult> report(@Url String url, @Field("report_info") String report_info, @Field("token") String token);

    /**
     * The part name holds a quote sequence that closes the name attribute and adds
     * filename="image.png" to the Content-Disposition header, so the server receives the upfile
     * field as a file upload whatever the image was called locally.
     */
    @Multipart
    @POST
    Call<AvatorResult> uploadAvator(@Url String url, @Part("token") RequestBody token, @Part("upfile\"; filename=\"image.png") RequestBody file);

    @FormUrlEncoded
    @POST
    Call<BaseResult> logout(@Url String url, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<BaseResult> suggest(@Url String url, @Field("info") String info, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<BaseResult> other(@Url String url, @Field("info") String info, @Field("token") String token);

    @FormUrlEncoded
    @POST
    Call<BaseResult> cppSay(@Url String url, @Field("info") String info, @Field("token") String token);

    @GET
    Call<BaseResult> sendMsg(@Url String url);

}
