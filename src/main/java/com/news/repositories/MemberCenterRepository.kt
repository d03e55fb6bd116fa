/*
 * Reads and writes a boolean RDP setting for a member through LiveData. `getRdpValue` and
 * `setRdpValue` pass on to private methods. Each of these starts a `MemberCenterClient` call and
 * returns a new LiveData. Both callbacks work the same way: a response outside 2xx posts its HTTP
 * code and message, a missing value posts -1 with a fixed message, and otherwise the value is
 * posted.
 */
package com.news.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrebex.api.MemberCenterClient
import com.lorrebex.api.data.member.RdpSettings
import com.lorsavan.data.RemoteData
import com.lorsavan.utils.Logger
import com.news.services.locator.ConfigurationService
import com.news.services.locator.ServiceLocator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberCenterRepository {
    private val configuration = ServiceLocator.bind(ConfigurationService::class.java)
        .configuration

    /**
     * The client is public, so callers can reach it without going through this repository.
     */
    val webService: MemberCenterClient = MemberCenterClient(configuration)

    private fun fetchRdpValue(ssorId: String, token: String): LiveData<RemoteData<Boolean?>> {

        val data = MutableLiveData<RemoteData<Boolean?>>()

        webService.fetchRdpSetting(ssorId, token, object : Callback<RdpSettings> {
            // The throwable is ignored, and every network failure gives the same fixed message.
            override fun onFailure(call: Call<RdpSettings>, t: Throwable) {
                data.postValue(RemoteData(-1, "Can't update RDP setting"))
            }

            override fun onResponse(call: Call<RdpSettings>, response: Response<RdpSettings>) {
                if (!response.isSuccessful) {
                    data.postValue(RemoteData(response.code(), response.message()))
                    return
                }

                // The value is taken from `body.data.attributes.rdp`, and a null anywhere along
                // that chain gives null.
                val value = response.body()?.data?.attributes?.rdp
                value?.let { Logger.i("Extracted RDP value $value") }

                // A 2xx response without the value is reported with -1, not with its HTTP code.
                if (value == null) {
                    data.postValue(RemoteData(-1, "Can't update RDP setting"))
                    return
                }

                data.postValue(RemoteData(value))
            }
        })

        return data
    }

    private fun putRdpValue(ssorId: String, token: String, value: Boolean):
            LiveData<RemoteData<Boolean?>> {

        val data = MutableLiveData<RemoteData<Boolean?>>()
        // The value posted on success comes from the response, not from the `value` argument, so
        // callers see what the server returned.
        webService.putRdpSetting(ssorId, token, value, object : Callback<RdpSettings> {
            override fun onFailure(call: Call<RdpSettings>, t: Throwable) {
                data.postValue(RemoteData(-1, "Can't update RDP setting"))
            }

            override fun onResponse(call: Call<RdpSettings>, response: Response<RdpSettings>) {
                if (!response.isSuccessful) {
                    data.postValue(RemoteData(response.code(), response.message()))
                    return
                }

                val value = response.body()?.data?.attributes?.rdp
                value?.let { Logger.i("Extracted RDP value $value") }

                if (value == null) {
                    data.postValue(RemoteData(-1, "Can't update RDP setting"))
                    return
                }

                data.postValue(RemoteData(value))
            }
        })

        return data
    }


    /**
     * Each call starts a new request and returns its own LiveData, which emits once.
     */
    fun getRdpValue(ssorId: String, token: String): LiveData<RemoteData<Boolean?>> {
        return fetchRdpValue(ssorId, token)
    }

    fun setRdpValue(ssorId: String, token: String, value: Boolean):
            LiveData<RemoteData<Boolean?>> {
        return putRdpValue(ssorId, token, value)
    }
}
