/*
 * Holds the new nick name after a successful edit, set by the sender and read with getNickName.
 */
package me.ele.newsss.event;

/**
 * 昵称修改成功事件
 */
public class NickNameEditEvent {

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
