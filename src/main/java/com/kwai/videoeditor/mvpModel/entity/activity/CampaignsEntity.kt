/*
 * Declares a class with no members, constructor arguments or state.
 */
package com.kwai.videoeditor.mvpModel.entity.activity

class CampaignsEntity
