/*
 * Binds each HouseFloor to a list row that shows its floor-plan image and floor name.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

public class AdapterEditFloorList extends AdapterBase<HouseFloor, ViewHolderBase> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_project_edit_floor;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        HouseFloor houseFloor = getItemAt(position);

        //room image 图片
        ImageView houseMapImage = (ImageView) holder.findViewById(R.id.houseMapImage);

        // The image source is chosen in order: the local absolute path first, then the upload URL.
        // With neither one, or with no upload file, the image is cleared with resource 0, so a
        // recycled row does not keep the previous floor's picture.
        BxnUploadFile bxnImageFile = houseFloor.getBxnUploadFile();
        if (bxnImageFile != null) {
            if (!TextUtils.isEmpty(bxnImageFile.getAbsolutePath())) {
                loadImage(bxnImageFile.getAbsolutePath(), 0, houseMapImage);
            } else if (!TextUtils.isEmpty(bxnImageFile.getUploadUrl())) {
                loadImage(bxnImageFile.getUploadUrl(), 0, houseMapImage);
            } else {//本地图片和上传地址都没有，默认不加载
                houseMapImage.setImageResource(0);
            }
        } else {
            houseMapImage.setImageResource(0);
        }

        //floorName 楼层名
        TextView floorNameText = (TextView) holder.findViewById(R.id.floorNameText);
        floorNameText.setText(houseFloor.getFloorName());
    }
}
