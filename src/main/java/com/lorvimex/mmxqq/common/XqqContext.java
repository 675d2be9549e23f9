/*
 * Holds the signed-in user's tokens and profile in one lazily created singleton, saved as JSON to
 * a file and restored from it on first access. Values arrive through the static updateContext and
 * updateBadge methods, which copy server results in, or through the instance setters, which write
 * the field by reflection and notify listeners only when the value really changed. Each accepted
 * change rewrites the whole JSON file, so disk and memory stay in step. Listeners live in a
 * PropertyChangeSupport that is never persisted, so they exist only in memory. clear resets the
 * login state and deletes the file.
 */
package com.lorvimex.mmxqq.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorvimex.mmxqq.apiResult.BadgeCountResult;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.model.CoupleInfo;
import com.lorvimex.mmxqq.model.UserInfo;
import com.lorvimex.mmxqq.utils.FileUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;

/**
 *
 * Houses the information about the current user
 */
public class XqqContext {

	/**
	 * The same file name is read by context, written by cacheToLocal and deleted by clear.
	 */
	private static final String CONTEXT_FILE_NAME = "xqq.xml";
    private static transient XqqContext sContext;

	/**
	 * Token type
	 */
	@SerializedName("token_type")
    private String tokenType;
	/**
	 * Expires at, this only the second value.
	 */
	@SerializedName("expires_in")
    private long expiresIn;
	/**
	 * Access token
	 */
	@SerializedName("access_token")
    private String accessToken;
	/**
	 * Refresh token
	 */
	@SerializedName("refresh_token")
    private String refreshToken;
	/**
	 * Current user's ID
	 */
    private int id;
	/**
	 * Current user's nick name
	 */
    private String name;
	/**
	 * Current user's avatar url
	 */
    private String avatar;
	/**
	 * Current user's mobile phone
	 */
	@SerializedName("mobile_phone")
    private String mobilePhone;
	/**
	 * Whether current user has filled up the profile.
	 */
	@SerializedName("filled_up_profile")
    private boolean filledUpProfile;
	/**
	 * Current user's gender
	 */
    private Gender gender;
	/**
	 * Current user's baby_status
	 */
	@SerializedName("baby_status")
    private BabyStatus babyStatus;
	/**
	 * Current user's baby_gender
	 */
	@SerializedName("baby_gender")
    private Gender babyGender;
	/**
	 * Current user's baby_birthday
	 */
	@SerializedName("baby_birthday")
    private long babyBirthday;
	/**
	 * Current user's {@link CoupleInfo}, may be {@code null}
	 */
	@SerializedName("couple_info")
    private CoupleInfo coupleInfo;

	/**
	 * Current count of system messages for current user
	 */
	@SerializedName("system_message_count")
	private int systemMessageCount;

	/**
	 * transient :Java serialization engine will ignore object fields declared as transient and not save them to the persistent store.
	 */
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * The file is read only while no instance exists; later calls return the same object. When the
	 * stored text is empty, loadCachedContext still creates a blank instance, so callers get an
	 * object with id 0 rather than null.
	 */
	public static XqqContext context() {
		if (sContext == null) {
			String cachedContext = FileUtils.getInstance().getValueByFileName(CONTEXT_FILE_NAME);
			loadCachedContext(cachedContext);
		}
		return sContext;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getTokenType() {
		return tokenType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return name;
	}

    public String getAvatar() {
        return avatar;
    }

	public String getMobilePhone() {
		return mobilePhone;
	}

	public boolean isFilledUpProfile() {
		return filledUpProfile;
	}

	public Gender getGender() {
		return gender;
	}

	public BabyStatus getBabyStatus() {
		return babyStatus;
	}

	public Gender getBabyGender() {
		return babyGender;
	}

	public long getBabyBirthday() {
		return babyBirthday;
	}

	public CoupleInfo getCoupleInfo() {
		return coupleInfo;
	}

	public int getSystemMessageCount() {
		return systemMessageCount;
	}

	/**
	 * Every setter passes the name of its own field as a string that must match the declared field
	 * name exactly, because fireContextChange looks it up by reflection and does nothing when it
	 * is not found.
	 */
	public void setExpiresIn(long expiresIn) {
		fireContextChange("expiresIn", this.expiresIn, expiresIn);
	}

	public void setTokenType(String tokenType) {
		fireContextChange("tokenType", this.tokenType, tokenType);
	}

	public void setAccessToken(String accessToken) {
		fireContextChange("accessToken", this.accessToken, accessToken);
	}

	public void setRefreshToken(String refreshToken) {
		fireContextChange("refreshToken", this.refreshToken, refreshToken);
	}

	public void setId(int id) {
		fireContextChange("id", this.id, id);
	}

	public void setName(String name) {
		fireContextChange("name", this.name, name);
	}

    public void setAvatar(String avatar) {
        fireContextChange("avatar", this.avatar, avatar);
    }

	public void setMobilePhone(String mobilePhone) {
		fireContextChange("mobilePhone", this.mobilePhone, mobilePhone);
	}

	public void setFilledUpProfile(boolean filledUpProfile) {
		fireContextChange("filledUpProfile", this.filledUpProfile, filledUpProfile);
	}

	public void setGender(Gender gender) {
		fireContextChange("gender",this.gender, gender);
	}

	public void setBabyStatus(BabyStatus babyStatus) {
		fireContextChange("babyStatus", this.babyStatus, babyStatus);
	}

	public void setBabyGender(Gender babyGender) {
		fireContextChange("babyGender", this.babyGender, babyGender);
	}

	public void setBabyBirthday(long babyBirthday) {
		fireContextChange("babyBirthday", this.babyBirthday, babyBirthday);
	}

	public void setCoupleInfo(CoupleInfo coupleInfo) {
		fireContextChange("coupleInfo", this.coupleInfo, coupleInfo);
	}

	public void setSystemMessageCount(int systemMessageCount) {
		fireContextChange("systemMessageCount", this.systemMessageCount, systemMessageCount);
	}

	private void fireContextChange(String actionName, Object oldValue, Object newValue) {
		// Use reflection to set the field named by actionName to the new value
		try {
			// getDeclaredField throws NoSuchFieldException for an unknown name rather than
			// returning null, and the catch below swallows it, so a misspelled name changes
			// nothing and fires nothing.
			Field field = XqqContext.class.getDeclaredField(actionName);
			if (field != null) {
				// Primitive fields take the boxed value passed in; setId passes an Integer that
				// Field.set unboxes into the int field. The field is written before the
				// comparison, so it holds the new value even when no event fires.
				field.set(this, newValue);
			}

			// Null and a value whose text is empty count as equal: "abc" to null fires, null to ""
			// and "" to null do not, and a boxed 5 to a boxed 5 does not because equals holds.
			boolean compareResult = (oldValue != null && newValue == null && !"".equals(oldValue.toString()))
					|| (oldValue == null && newValue != null && !"".equals(newValue.toString()))
					|| (oldValue != null && newValue != null && !oldValue.equals(newValue));

			if (compareResult) {
				propertyChangeSupport.firePropertyChange(actionName, oldValue, newValue);
				// Only a real change reaches the disk, so setting an equal value costs no file
				// write.
				cacheToLocal();
			}
		} catch (NoSuchFieldException | IllegalAccessException ignore) {
		}
	}

	/**
     * Fire an action change event with the given name
     * @param actionName The name of the action
     */
    public void fireActionChange(String actionName) {
	    // Old false and new true always differ, so PropertyChangeSupport never suppresses this
	    // event; every listener registered under actionName receives it each time.
	    propertyChangeSupport.firePropertyChange(actionName, false, true);
    }

	/**
	 * Register this property change listener to the context
	 * @param propertyName The namespace for this particular update
	 */
	public void registerListener(String propertyName, PropertyChangeListener listener) {
		// An empty name or null listener is ignored without error.
		if (!TextUtils.isEmpty(propertyName) && listener != null) {
			propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
		}
	}

	/**
	 * Remove this property change listener from the context
	 * @param propertyName The namespace for this particular update
	 */
	public void removeListener(String propertyName, PropertyChangeListener listener) {
		if (!TextUtils.isEmpty(propertyName) && listener != null) {
			propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
		}
	}

	public boolean hasLogin() {
		if (sContext == null) {
			sContext = context();
		}
		// Logged in means a non-zero user id; clear sets the id back to 0.
		return sContext.id != 0;
	}

	public boolean isMale() {
		return gender != null && gender == Gender.MALE;
	}

	private static void loadCachedContext(String cachedContext) {
		if (sContext == null) {
			sContext = new XqqContext();
		}

		if (!TextUtils.isEmpty(cachedContext)) {
			// Gson skips static and transient fields, so the parsed copy carries only the
			// persisted data.
			XqqContext context = GsonConverterFactory.getGson().fromJson(cachedContext, XqqContext.class);
			// Values are copied into the existing singleton instead of replacing it, so listeners
			// already registered on that object keep receiving events.
			sContext.tokenType = context.getTokenType();
			sContext.expiresIn = context.getExpiresIn();
			sContext.accessToken = context.getAccessToken();
			sContext.refreshToken = context.getRefreshToken();
			sContext.id = context.getId();
			sContext.name = context.getName();
			sContext.avatar = context.getAvatar();
			sContext.mobilePhone = context.getMobilePhone();
			sContext.filledUpProfile = context.isFilledUpProfile();
			sContext.gender = context.getGender();
			sContext.babyStatus = context.getBabyStatus();
			sContext.babyGender = context.getBabyGender();
			sContext.babyBirthday = context.getBabyBirthday();
			sContext.coupleInfo = context.getCoupleInfo();
			sContext.systemMessageCount = context.getSystemMessageCount();
		}
	}
	
	/**
	 * Serializes the whole singleton; Gson leaves out static and transient fields, so
	 * propertyChangeSupport is never written.
	 */
	private static void cacheToLocal() {
		String json = GsonConverterFactory.getGson().toJson(sContext);
		FileUtils.getInstance().saveValueToFile(json, CONTEXT_FILE_NAME);
	}

	public static void updateContext(OAuthTokenResult result) {
		if (sContext == null) {
			sContext = new XqqContext();
		}

		sContext.tokenType = result.getTokenType();
		//set expires time
		sContext.expiresIn = System.currentTimeMillis() / 1000 + result.getExpiresIn();
		sContext.accessToken = result.getAccessToken();
		sContext.refreshToken = result.getRefreshToken();
		sContext.propertyChangeSupport.firePropertyChange("OAuthUpdate", false, true);
		cacheToLocal();
	}

	public static void updateContext(UserInfo info) {
		if (info != null) {
			if (sContext == null) {
				sContext = new XqqContext();
			}
			int oldId = sContext.id;
			sContext.id = info.getId();
			sContext.name = info.getName();
            sContext.avatar = info.getAvatar();
			sContext.mobilePhone = info.getMobilePhone();
			sContext.filledUpProfile = info.isFilledUpProfile();
			sContext.gender = info.getGender();
			sContext.babyStatus = info.getBabyStatus();
			sContext.babyGender = info.getBabyGender();
			sContext.babyBirthday = info.getBabyBirthday();
			sContext.coupleInfo = info.getCoupleInfo();
			// getPropertyChangeListeners returns the listeners of every name, named ones wrapped
			// in proxies that forward the call, so each registered listener gets UserInfoUpdate
			// whatever name it registered under. Calling them directly also delivers the event
			// when old and new id are equal, which firePropertyChange would drop.
			PropertyChangeListener listeners[] = sContext.propertyChangeSupport.getPropertyChangeListeners();
			for (PropertyChangeListener changeListener : listeners) {
				changeListener.propertyChange(
						new PropertyChangeEvent(sContext.propertyChangeSupport, "UserInfoUpdate", oldId, info.getId()));
			}
			cacheToLocal();
		}
	}

	public static void updateBadge(BadgeCountResult result) {
		if(result != null){
			if (sContext == null) {
				sContext = new XqqContext();
			}
			// Going through the setter means a count equal to the current one fires no event and
			// writes no file.
			sContext.setSystemMessageCount(result.getSystemMessageCount());
		}
	}

	/**
	 * Resets the current context information
	 */
	public static void clear() {
		// The stored context is loaded first so listeners see the old values as oldValue; each
		// setter that changes a value fires its own event and rewrites the file, and the file is
		// deleted only after the last setter.
		sContext = context();
		sContext.setAccessToken(null);
		sContext.setExpiresIn(0);
		sContext.setRefreshToken(null);
		sContext.setTokenType(null);
		sContext.setId(0);
		sContext.setName(null);
		sContext.setAvatar(null);
		sContext.setMobilePhone(null);
		sContext.setFilledUpProfile(false);
		sContext.setGender(null);
		sContext.setSystemMessageCount(0);
		FileUtils.getInstance().deleteFile(CONTEXT_FILE_NAME);
	}
}
