package com.miterix.gpstracker_new;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int ani_in = 0x7f01000c;

    public static final int ani_out = 0x7f01000d;

    public static final int fade_in = 0x7f01001a;

    public static final int fade_out = 0x7f01001c;

    public static final int slide_dialog_in_left = 0x7f01001e;

    public static final int slide_dialog_out_right = 0x7f01001f;

    public static final int slide_in = 0x7f010020;

    public static final int slide_in1 = 0x7f010021;

    public static final int slide_in_left = 0x7f010023;

    public static final int slide_in_right = 0x7f010024;

    public static final int slide_out = 0x7f010026;

    public static final int slide_out1 = 0x7f010027;

    public static final int slide_out_left = 0x7f010029;

    public static final int slide_out_right = 0x7f01002a;

    public static final int spinner = 0x7f01002c;

    private anim() {
    }
  }

  public static final class array {
    public static final int language_key = 0x7f020000;

    public static final int languages = 0x7f020001;

    private array() {
    }
  }

  public static final class color {
    public static final int colorAccent = 0x7f050029;

    public static final int colorPrimary = 0x7f05002a;

    public static final int colorPrimaryDark = 0x7f05002b;

    public static final int colorRecieveText = 0x7f05002c;

    public static final int colorSendText = 0x7f05002d;

    public static final int colorStatusText = 0x7f05002e;

    public static final int textColors = 0x7f05006a;

    private color() {
    }
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f0602e2;

    public static final int activity_vertical_margin = 0x7f0602e3;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int background = 0x7f070056;

    public static final int bikegreen = 0x7f070057;

    public static final int bikegrey = 0x7f070058;

    public static final int bikered = 0x7f070059;

    public static final int bikesleep = 0x7f07005a;

    public static final int bikeyellow = 0x7f07005b;

    public static final int btn_add = 0x7f07005c;

    public static final int btn_background = 0x7f07005d;

    public static final int btn_cancel = 0x7f07005e;

    public static final int btn_dismiss = 0x7f070063;

    public static final int btn_update = 0x7f070068;

    public static final int btn_upload = 0x7f070069;

    public static final int button_background = 0x7f07006a;

    public static final int car0 = 0x7f07006b;

    public static final int car1 = 0x7f07006c;

    public static final int car10 = 0x7f07006d;

    public static final int car11 = 0x7f07006e;

    public static final int car12 = 0x7f07006f;

    public static final int car13 = 0x7f070070;

    public static final int car14 = 0x7f070071;

    public static final int car15 = 0x7f070072;

    public static final int car16 = 0x7f070073;

    public static final int car17 = 0x7f070074;

    public static final int car2 = 0x7f070075;

    public static final int car3 = 0x7f070076;

    public static final int car4 = 0x7f070077;

    public static final int car5 = 0x7f070078;

    public static final int car6 = 0x7f070079;

    public static final int car7 = 0x7f07007a;

    public static final int car8 = 0x7f07007b;

    public static final int car9 = 0x7f07007c;

    public static final int carg1 = 0x7f07007d;

    public static final int cargreen = 0x7f07007e;

    public static final int cargreen2 = 0x7f07007f;

    public static final int cargrey = 0x7f070080;

    public static final int carred = 0x7f070081;

    public static final int carred2 = 0x7f070082;

    public static final int carred3 = 0x7f070083;

    public static final int carsleep = 0x7f070084;

    public static final int caryellow = 0x7f070085;

    public static final int caryellow2 = 0x7f070086;

    public static final int checkbox_listener = 0x7f070087;

    public static final int dialog_background = 0x7f07009b;

    public static final int document_expense_add = 0x7f07009c;

    public static final int edit_background = 0x7f07009d;

    public static final int edit_border_background = 0x7f07009e;

    public static final int giphy = 0x7f07009f;

    public static final int human_icon = 0x7f0700a2;

    public static final int ic_clear_white_24dp = 0x7f0700a3;

    public static final int ic_delete_white_24dp = 0x7f0700a4;

    public static final int ic_notification = 0x7f0700a5;

    public static final int ic_send_white_24dp = 0x7f0700a6;

    public static final int icon_ble_connected = 0x7f0700a7;

    public static final int icon_ble_disconnected = 0x7f0700a8;

    public static final int icon_ign_lock = 0x7f0700a9;

    public static final int icon_ign_unlock = 0x7f0700aa;

    public static final int image_no = 0x7f0700ab;

    public static final int image_yes = 0x7f0700ac;

    public static final int livestatus_row_background = 0x7f0700ad;

    public static final int location_green = 0x7f0700ae;

    public static final int location_red = 0x7f0700af;

    public static final int location_yellow = 0x7f0700b0;

    public static final int metro1 = 0x7f0700b1;

    public static final int metro2 = 0x7f0700b2;

    public static final int metro3 = 0x7f0700b3;

    public static final int metro4 = 0x7f0700b4;

    public static final int metro5 = 0x7f0700b5;

    public static final int metro6 = 0x7f0700b6;

    public static final int pdf_export_share = 0x7f0700c3;

    public static final int png_back = 0x7f0700c4;

    public static final int png_block_icon = 0x7f0700c5;

    public static final int png_button_background = 0x7f0700c6;

    public static final int png_car_start = 0x7f0700c7;

    public static final int png_car_stop = 0x7f0700c8;

    public static final int png_check_select = 0x7f0700c9;

    public static final int png_check_unselect = 0x7f0700ca;

    public static final int png_close_icon = 0x7f0700cb;

    public static final int png_home_icon = 0x7f0700cc;

    public static final int png_live_status_ac = 0x7f0700cd;

    public static final int png_live_status_battery = 0x7f0700ce;

    public static final int png_live_status_go = 0x7f0700cf;

    public static final int png_location_marker = 0x7f0700d0;

    public static final int png_main_alert = 0x7f0700d1;

    public static final int png_main_balance = 0x7f0700d2;

    public static final int png_main_car = 0x7f0700d3;

    public static final int png_main_compliant = 0x7f0700d4;

    public static final int png_main_exit = 0x7f0700d5;

    public static final int png_main_livestatus = 0x7f0700d6;

    public static final int png_main_reports = 0x7f0700d7;

    public static final int png_main_setting = 0x7f0700d8;

    public static final int png_main_title_background = 0x7f0700d9;

    public static final int png_main_viewmap = 0x7f0700da;

    public static final int png_password_icon = 0x7f0700db;

    public static final int png_pause = 0x7f0700dc;

    public static final int png_phonenumber_icon = 0x7f0700dd;

    public static final int png_play = 0x7f0700de;

    public static final int png_reload_icon = 0x7f0700df;

    public static final int png_report_alert = 0x7f0700e0;

    public static final int png_report_back = 0x7f0700e1;

    public static final int png_report_button_back = 0x7f0700e2;

    public static final int png_report_daywise = 0x7f0700e3;

    public static final int png_report_engine = 0x7f0700e4;

    public static final int png_report_history = 0x7f0700e5;

    public static final int png_report_monthly = 0x7f0700e6;

    public static final int png_report_route_replay = 0x7f0700e7;

    public static final int png_report_speed = 0x7f0700e8;

    public static final int png_report_trip_report = 0x7f0700e9;

    public static final int png_spinner_down_icon = 0x7f0700ea;

    public static final int png_splash_logo = 0x7f0700eb;

    public static final int png_splash_logo1 = 0x7f0700ec;

    public static final int png_status_1 = 0x7f0700ed;

    public static final int png_status_1_block = 0x7f0700ee;

    public static final int png_status_2 = 0x7f0700ef;

    public static final int png_status_2_block = 0x7f0700f0;

    public static final int png_status_3 = 0x7f0700f1;

    public static final int png_status_3_block = 0x7f0700f2;

    public static final int png_status_block = 0x7f0700f3;

    public static final int png_trip_reply = 0x7f0700f4;

    public static final int png_user_icon = 0x7f0700f5;

    public static final int progress_hud_bg = 0x7f0700f6;

    public static final int setting_item_background = 0x7f0700f8;

    public static final int setting_spinner = 0x7f0700f9;

    public static final int spinner_0 = 0x7f0700fa;

    public static final int spinner_1 = 0x7f0700fb;

    public static final int spinner_10 = 0x7f0700fc;

    public static final int spinner_11 = 0x7f0700fd;

    public static final int spinner_2 = 0x7f0700fe;

    public static final int spinner_3 = 0x7f0700ff;

    public static final int spinner_4 = 0x7f070100;

    public static final int spinner_5 = 0x7f070101;

    public static final int spinner_6 = 0x7f070102;

    public static final int spinner_7 = 0x7f070103;

    public static final int spinner_8 = 0x7f070104;

    public static final int spinner_9 = 0x7f070105;

    public static final int status_2_off = 0x7f070106;

    public static final int status_2_on = 0x7f070107;

    public static final int status_3_off = 0x7f070108;

    public static final int status_3_on = 0x7f070109;

    public static final int status_baterry_off = 0x7f07010a;

    public static final int status_baterry_on = 0x7f07010b;

    public static final int status_bike_off = 0x7f07010c;

    public static final int status_bike_on = 0x7f07010d;

    public static final int status_car = 0x7f07010e;

    public static final int status_datetime = 0x7f07010f;

    public static final int status_snow_off = 0x7f070110;

    public static final int status_snow_on = 0x7f070111;

    public static final int status_sos = 0x7f070112;

    public static final int switch_item_background = 0x7f070113;

    public static final int switch_item_select_background = 0x7f070114;

    public static final int tool_call = 0x7f070115;

    public static final int tool_document = 0x7f070116;

    public static final int tool_expense = 0x7f070117;

    public static final int tool_geofence = 0x7f070118;

    public static final int tool_livemap = 0x7f070119;

    public static final int tool_lock = 0x7f07011a;

    public static final int tool_navigate = 0x7f07011b;

    public static final int tool_share = 0x7f07011c;

    public static final int tool_trip = 0x7f07011d;

    private drawable() {
    }
  }

  public static final class font {
    public static final int montserrat_black = 0x7f080000;

    public static final int montserrat_semibold = 0x7f080001;

    private font() {
    }
  }

  public static final class id {
    public static final int bike_image = 0x7f090043;

    public static final int btnAddVehicle = 0x7f090046;

    public static final int btnCancelVehicle = 0x7f090047;

    public static final int btnChangeLanguage = 0x7f090048;

    public static final int btnChangeMobileNumber = 0x7f090049;

    public static final int btnChangePassword = 0x7f09004a;

    public static final int btnEndDate = 0x7f09004b;

    public static final int btnEndTime = 0x7f09004c;

    public static final int btnLogin = 0x7f09004d;

    public static final int btnLogout = 0x7f09004e;

    public static final int btnOK = 0x7f09004f;

    public static final int btnPay = 0x7f090050;

    public static final int btnRegister = 0x7f090051;

    public static final int btnSearch = 0x7f090052;

    public static final int btnSelectTime = 0x7f090053;

    public static final int btnSelectVehicle = 0x7f090054;

    public static final int btnSendEmail = 0x7f090055;

    public static final int btnSendSMS = 0x7f090056;

    public static final int btnSetVehicle = 0x7f090057;

    public static final int btnSpeak = 0x7f090058;

    public static final int btnStart = 0x7f090059;

    public static final int btnStartDate = 0x7f09005a;

    public static final int btnStartTime = 0x7f09005b;

    public static final int btnStop = 0x7f09005c;

    public static final int btnSubmit = 0x7f09005d;

    public static final int btnViewBalance = 0x7f09005e;

    public static final int btn_back = 0x7f09005f;

    public static final int btn_ble_send_logs = 0x7f090060;

    public static final int btn_ble_start_my_car = 0x7f090061;

    public static final int btn_ble_stop_my_car = 0x7f090062;

    public static final int chkRememberMe = 0x7f09006b;

    public static final int edtAddress = 0x7f090082;

    public static final int edtAmount = 0x7f090083;

    public static final int edtCompany = 0x7f090084;

    public static final int edtCustomerMobileNumber = 0x7f090085;

    public static final int edtDealerName = 0x7f090086;

    public static final int edtDetails = 0x7f090087;

    public static final int edtDeviceImeiNumber = 0x7f090088;

    public static final int edtDeviceSimNumber = 0x7f090089;

    public static final int edtEmail = 0x7f09008a;

    public static final int edtExpiryDate = 0x7f09008b;

    public static final int edtMobileNumber = 0x7f09008c;

    public static final int edtName = 0x7f09008d;

    public static final int edtNewMobileNumber = 0x7f09008e;

    public static final int edtNewPassword = 0x7f09008f;

    public static final int edtOdometerReading = 0x7f090090;

    public static final int edtPassword = 0x7f090091;

    public static final int edtPhoneNumber = 0x7f090092;

    public static final int edtProblem = 0x7f090093;

    public static final int edtRechargeAmount = 0x7f090094;

    public static final int edtTechName = 0x7f090095;

    public static final int edtUsername = 0x7f090096;

    public static final int edtVehicleModel = 0x7f090097;

    public static final int edtVehicleNo = 0x7f090098;

    public static final int edtVehicleRegistrationNumber = 0x7f090099;

    public static final int edtfencename = 0x7f09009a;

    public static final int imgAdd = 0x7f0900ae;

    public static final int imgAddVehicle = 0x7f0900af;

    public static final int imgAlerts = 0x7f0900b0;

    public static final int imgBack = 0x7f0900b1;

    public static final int imgBalance = 0x7f0900b2;

    public static final int imgCancel = 0x7f0900b3;

    public static final int imgClose = 0x7f0900b4;

    public static final int imgCompliant = 0x7f0900b5;

    public static final int imgCreate = 0x7f0900b6;

    public static final int imgDaywise = 0x7f0900b7;

    public static final int imgEngine = 0x7f0900b8;

    public static final int imgExit = 0x7f0900b9;

    public static final int imgHistory = 0x7f0900ba;

    public static final int imgIMAGE = 0x7f0900bb;

    public static final int imgIgnLock = 0x7f0900bc;

    public static final int imgLiveStatus = 0x7f0900bd;

    public static final int imgLocation = 0x7f0900be;

    public static final int imgMetro = 0x7f0900bf;

    public static final int imgMonthly = 0x7f0900c0;

    public static final int imgOK = 0x7f0900c1;

    public static final int imgPdfExportShare = 0x7f0900c2;

    public static final int imgPlayPause = 0x7f0900c3;

    public static final int imgPreview = 0x7f0900c4;

    public static final int imgReport = 0x7f0900c5;

    public static final int imgReportAlert = 0x7f0900c6;

    public static final int imgRouteReplay = 0x7f0900c7;

    public static final int imgSetting = 0x7f0900c8;

    public static final int imgSpeed = 0x7f0900c9;

    public static final int imgStartStop = 0x7f0900ca;

    public static final int imgStatus = 0x7f0900cb;

    public static final int imgStatus1 = 0x7f0900cc;

    public static final int imgStatus2 = 0x7f0900cd;

    public static final int imgStatus3 = 0x7f0900ce;

    public static final int imgStatusAC = 0x7f0900cf;

    public static final int imgStatusBaterry = 0x7f0900d0;

    public static final int imgStatusCar = 0x7f0900d1;

    public static final int imgStatusSOS = 0x7f0900d2;

    public static final int imgTrip = 0x7f0900d3;

    public static final int imgUpload = 0x7f0900d4;

    public static final int imgViewMap = 0x7f0900d5;

    public static final int iv_ble_status = 0x7f0900d9;

    public static final int linearDetails = 0x7f0900de;

    public static final int linearDialogCall = 0x7f0900df;

    public static final int linearDialogDocument = 0x7f0900e0;

    public static final int linearDialogExpense = 0x7f0900e1;

    public static final int linearDialogGeoFence = 0x7f0900e2;

    public static final int linearDialogLiveMap = 0x7f0900e3;

    public static final int linearDialogLock = 0x7f0900e4;

    public static final int linearDialogNavigate = 0x7f0900e5;

    public static final int linearDialogShare = 0x7f0900e6;

    public static final int linearDialogTrip = 0x7f0900e7;

    public static final int linearHome = 0x7f0900e8;

    public static final int linearPlayPause = 0x7f0900e9;

    public static final int linearReload = 0x7f0900ea;

    public static final int linearRow = 0x7f0900eb;

    public static final int linearVehicleRow = 0x7f0900ec;

    public static final int listContent = 0x7f0900ed;

    public static final int listContents = 0x7f0900ee;

    public static final int listLanguages = 0x7f0900ef;

    public static final int lst_devices = 0x7f0900f2;

    public static final int map = 0x7f0900f3;

    public static final int message = 0x7f0900f4;

    public static final int radioSatellite = 0x7f090107;

    public static final int radioStreet = 0x7f090108;

    public static final int radioTraffic = 0x7f090109;

    public static final int relativeAppAlert = 0x7f09010a;

    public static final int relativeSMSAlerts = 0x7f09010b;

    public static final int relativeToolbar = 0x7f09010c;

    public static final int relativeVoiceAlert = 0x7f09010d;

    public static final int replaySeekBar = 0x7f09010e;

    public static final int spinnerImageView = 0x7f090128;

    public static final int spinnerValidityType = 0x7f090129;

    public static final int spinnerVehicleNo = 0x7f09012a;

    public static final int swtichAppAlertOFF = 0x7f090135;

    public static final int swtichAppAlertON = 0x7f090136;

    public static final int swtichSMSAlertOFF = 0x7f090137;

    public static final int swtichSMSAlertON = 0x7f090138;

    public static final int swtichVoiceAlertOFF = 0x7f090139;

    public static final int swtichVoiceAlertON = 0x7f09013a;

    public static final int text1 = 0x7f090147;

    public static final int text2 = 0x7f090148;

    public static final int text_title = 0x7f09014b;

    public static final int tv_ble_connected = 0x7f090153;

    public static final int tv_no_device = 0x7f090154;

    public static final int txtALERTMESSAGE = 0x7f090155;

    public static final int txtAMOUNT = 0x7f090156;

    public static final int txtAlertInfo = 0x7f090157;

    public static final int txtAlertMessage = 0x7f090158;

    public static final int txtAlerts = 0x7f090159;

    public static final int txtAppAlertLabel = 0x7f09015a;

    public static final int txtAppAlertOff = 0x7f09015b;

    public static final int txtAppAlertOn = 0x7f09015c;

    public static final int txtBalance = 0x7f09015d;

    public static final int txtBottom2 = 0x7f09015e;

    public static final int txtCarBatteryLabel = 0x7f09015f;

    public static final int txtCarBatteryValue = 0x7f090160;

    public static final int txtChangeMobileNumber = 0x7f090161;

    public static final int txtChangePassword = 0x7f090162;

    public static final int txtCoordinateLabel = 0x7f090163;

    public static final int txtCoordinateValue = 0x7f090164;

    public static final int txtCurrentDate = 0x7f090165;

    public static final int txtDATETIME = 0x7f090166;

    public static final int txtDETAIL = 0x7f090167;

    public static final int txtDISTANCE = 0x7f090168;

    public static final int txtDURATION = 0x7f090169;

    public static final int txtDateTime = 0x7f09016a;

    public static final int txtDescription = 0x7f09016b;

    public static final int txtDescription1 = 0x7f09016c;

    public static final int txtDescription2 = 0x7f09016d;

    public static final int txtDialogTitle = 0x7f09016e;

    public static final int txtDometerLabel = 0x7f09016f;

    public static final int txtENGINE = 0x7f090170;

    public static final int txtForgotPassword = 0x7f090171;

    public static final int txtGPS = 0x7f090172;

    public static final int txtGPSSignalLabel = 0x7f090173;

    public static final int txtGPSSignalValue = 0x7f090174;

    public static final int txtGSMSignalLabel = 0x7f090175;

    public static final int txtGSMSignalValue = 0x7f090176;

    public static final int txtHome = 0x7f090177;

    public static final int txtIDLINGTIME = 0x7f090178;

    public static final int txtIGNitionLabel = 0x7f090179;

    public static final int txtIGNitionValue = 0x7f09017a;

    public static final int txtIMAGE = 0x7f09017b;

    public static final int txtIdlingToday = 0x7f09017c;

    public static final int txtInputStatus = 0x7f09017d;

    public static final int txtKM = 0x7f09017e;

    public static final int txtLOCATION = 0x7f09017f;

    public static final int txtLangauge = 0x7f090180;

    public static final int txtLastDataTimeLabel = 0x7f090181;

    public static final int txtLastDataTimeValue = 0x7f090182;

    public static final int txtLastStop = 0x7f090183;

    public static final int txtLoading = 0x7f090184;

    public static final int txtLocation = 0x7f090185;

    public static final int txtLocationLabel = 0x7f090186;

    public static final int txtLocationValue = 0x7f090187;

    public static final int txtMAXSPEED = 0x7f090188;

    public static final int txtMOVEMENTTIME = 0x7f090189;

    public static final int txtMobileNumber = 0x7f09018a;

    public static final int txtNUMBER = 0x7f09018b;

    public static final int txtNotification = 0x7f09018c;

    public static final int txtOdometerT = 0x7f09018d;

    public static final int txtOdometerValue = 0x7f09018e;

    public static final int txtOption1 = 0x7f09018f;

    public static final int txtOption2 = 0x7f090190;

    public static final int txtPhone1 = 0x7f090191;

    public static final int txtPhone2 = 0x7f090192;

    public static final int txtRechargeLabel = 0x7f090193;

    public static final int txtReload = 0x7f090194;

    public static final int txtRentPlan = 0x7f090195;

    public static final int txtRowData = 0x7f090196;

    public static final int txtRunning = 0x7f090197;

    public static final int txtRunningSinceLabel = 0x7f090198;

    public static final int txtRunningSinceValue = 0x7f090199;

    public static final int txtSMSAlertLabel = 0x7f09019a;

    public static final int txtSMSAlertOff = 0x7f09019b;

    public static final int txtSMSAlertOn = 0x7f09019c;

    public static final int txtSPEED = 0x7f09019d;

    public static final int txtSTATUS = 0x7f09019e;

    public static final int txtScreenTitle = 0x7f09019f;

    public static final int txtServiceBarred = 0x7f0901a0;

    public static final int txtSignIn = 0x7f0901a1;

    public static final int txtSiteAddress = 0x7f0901a2;

    public static final int txtSpeechInput = 0x7f0901a3;

    public static final int txtSpeed = 0x7f0901a4;

    public static final int txtSpeedLabel = 0x7f0901a5;

    public static final int txtSpeedValue = 0x7f0901a6;

    public static final int txtSpinnerItem = 0x7f0901a7;

    public static final int txtStandingSince = 0x7f0901a8;

    public static final int txtStatusLabel = 0x7f0901a9;

    public static final int txtStatusValue = 0x7f0901aa;

    public static final int txtStoppage = 0x7f0901ab;

    public static final int txtTIME = 0x7f0901ac;

    public static final int txtTRIP = 0x7f0901ad;

    public static final int txtTYPE = 0x7f0901ae;

    public static final int txtTicketNo = 0x7f0901af;

    public static final int txtTodayKm = 0x7f0901b0;

    public static final int txtTopSpeed = 0x7f0901b1;

    public static final int txtVEHICLENUMBER = 0x7f0901b2;

    public static final int txtVehicleNumber = 0x7f0901b3;

    public static final int txtVerhicleNumber = 0x7f0901b4;

    public static final int txtVersion = 0x7f0901b5;

    public static final int txtVoiceAlertLabel = 0x7f0901b6;

    public static final int txtVoiceAlertOff = 0x7f0901b7;

    public static final int txtVoiceAlertOn = 0x7f0901b8;

    public static final int txtWarning = 0x7f0901b9;

    public static final int txtWarningLabel1 = 0x7f0901ba;

    public static final int viewLine = 0x7f0901bf;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_add_vehicle = 0x7f0c001c;

    public static final int activity_ble_device = 0x7f0c001d;

    public static final int activity_blocked = 0x7f0c001e;

    public static final int activity_complaint = 0x7f0c001f;

    public static final int activity_forgot = 0x7f0c0020;

    public static final int activity_home = 0x7f0c0021;

    public static final int activity_language = 0x7f0c0022;

    public static final int activity_live_status = 0x7f0c0023;

    public static final int activity_livestatus_document = 0x7f0c0024;

    public static final int activity_livestatus_expense = 0x7f0c0025;

    public static final int activity_livestatus_map_view = 0x7f0c0026;

    public static final int activity_login = 0x7f0c0027;

    public static final int activity_map_view = 0x7f0c0028;

    public static final int activity_mapmarker = 0x7f0c0029;

    public static final int activity_notification = 0x7f0c002a;

    public static final int activity_recharge = 0x7f0c002b;

    public static final int activity_register = 0x7f0c002c;

    public static final int activity_report_main = 0x7f0c002d;

    public static final int activity_settings = 0x7f0c002e;

    public static final int activity_splash = 0x7f0c002f;

    public static final int activity_start_stop = 0x7f0c0030;

    public static final int device_list_item = 0x7f0c0034;

    public static final int dialog_alert = 0x7f0c0035;

    public static final int dialog_compliant = 0x7f0c0036;

    public static final int dialog_document_add = 0x7f0c0037;

    public static final int dialog_expense_add = 0x7f0c0038;

    public static final int dialog_image_preview = 0x7f0c003a;

    public static final int dialog_live_status_row = 0x7f0c003c;

    public static final int dialog_livestatus_geofence = 0x7f0c003d;

    public static final int dialog_livestatus_share_link = 0x7f0c003e;

    public static final int dialog_map_view = 0x7f0c003f;

    public static final int dialog_vehicle = 0x7f0c0040;

    public static final int list_langauge_row = 0x7f0c0045;

    public static final int list_livestatus_document_row = 0x7f0c0046;

    public static final int list_livestatus_expense_row = 0x7f0c0047;

    public static final int list_livestatus_row = 0x7f0c0048;

    public static final int list_livestatus_row_new = 0x7f0c0049;

    public static final int list_notification_row = 0x7f0c004a;

    public static final int list_recharge_row = 0x7f0c004b;

    public static final int list_report_alert_row = 0x7f0c004c;

    public static final int list_report_daywise_row = 0x7f0c004d;

    public static final int list_report_engine_usage_row = 0x7f0c004e;

    public static final int list_report_history_row = 0x7f0c004f;

    public static final int list_report_monthly_row = 0x7f0c0050;

    public static final int list_report_speed_violation_row = 0x7f0c0051;

    public static final int list_report_trip_row = 0x7f0c0052;

    public static final int list_row = 0x7f0c0053;

    public static final int progress_hud = 0x7f0c005a;

    public static final int report_alert = 0x7f0c005b;

    public static final int report_daywise = 0x7f0c005c;

    public static final int report_engine_usage = 0x7f0c005d;

    public static final int report_history = 0x7f0c005e;

    public static final int report_monthly = 0x7f0c005f;

    public static final int report_route_replay = 0x7f0c0060;

    public static final int report_speed_violation = 0x7f0c0061;

    public static final int report_trip = 0x7f0c0062;

    public static final int spinner_item = 0x7f0c0068;

    private layout() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0d0000;

    private mipmap() {
    }
  }

  public static final class raw {
    public static final int alarm = 0x7f0e0000;

    public static final int attention = 0x7f0e0001;

    public static final int car_alarm = 0x7f0e0002;

    public static final int car_lock = 0x7f0e0003;

    public static final int carstart = 0x7f0e0004;

    public static final int engine_start2 = 0x7f0e0005;

    public static final int notification1 = 0x7f0e0007;

    private raw() {
    }
  }

  public static final class string {
    public static final int app_id = 0x7f0f001b;

    public static final int app_id2 = 0x7f0f001c;

    public static final int app_name = 0x7f0f001d;

    public static final int crash_toast_text = 0x7f0f0030;

    public static final int default_web_client_id = 0x7f0f0031;

    public static final int gcm_defaultSenderId = 0x7f0f0033;

    public static final int google_api_key = 0x7f0f0034;

    public static final int google_app_id = 0x7f0f0035;

    public static final int google_crash_reporting_api_key = 0x7f0f0036;

    public static final int google_storage_bucket = 0x7f0f0037;

    public static final int key_address_hint = 0x7f0f0038;

    public static final int key_alert_app = 0x7f0f0039;

    public static final int key_alert_report = 0x7f0f003a;

    public static final int key_alert_sms = 0x7f0f003b;

    public static final int key_alert_voice = 0x7f0f003c;

    public static final int key_alerts = 0x7f0f003d;

    public static final int key_asset_name = 0x7f0f003e;

    public static final int key_back = 0x7f0f003f;

    public static final int key_balance = 0x7f0f0040;

    public static final int key_ble_connecting = 0x7f0f0041;

    public static final int key_ble_connedted = 0x7f0f0042;

    public static final int key_ble_desc = 0x7f0f0043;

    public static final int key_ble_device_screen = 0x7f0f0044;

    public static final int key_ble_disabled = 0x7f0f0045;

    public static final int key_ble_no_connected = 0x7f0f0046;

    public static final int key_ble_no_device = 0x7f0f0047;

    public static final int key_ble_no_found = 0x7f0f0048;

    public static final int key_ble_no_logs = 0x7f0f0049;

    public static final int key_ble_no_support = 0x7f0f004a;

    public static final int key_ble_not_connedted = 0x7f0f004b;

    public static final int key_ble_part = 0x7f0f004c;

    public static final int key_ble_serial_connected = 0x7f0f004d;

    public static final int key_ble_serial_connection_error = 0x7f0f004e;

    public static final int key_ble_serial_io_error = 0x7f0f004f;

    public static final int key_blocked_desc1 = 0x7f0f0050;

    public static final int key_blocked_desc2 = 0x7f0f0051;

    public static final int key_blocked_title = 0x7f0f0052;

    public static final int key_btn_add = 0x7f0f0053;

    public static final int key_btn_add_vehicle = 0x7f0f0054;

    public static final int key_btn_back = 0x7f0f0055;

    public static final int key_btn_ble_send_logs = 0x7f0f0056;

    public static final int key_btn_ble_start_car = 0x7f0f0057;

    public static final int key_btn_ble_stop_car = 0x7f0f0058;

    public static final int key_btn_cancel = 0x7f0f0059;

    public static final int key_btn_change = 0x7f0f005a;

    public static final int key_btn_create = 0x7f0f005b;

    public static final int key_btn_create_account = 0x7f0f005c;

    public static final int key_btn_dismiss = 0x7f0f005d;

    public static final int key_btn_end_date = 0x7f0f005e;

    public static final int key_btn_endtime = 0x7f0f005f;

    public static final int key_btn_forgot_password = 0x7f0f0060;

    public static final int key_btn_login = 0x7f0f0061;

    public static final int key_btn_ok = 0x7f0f0062;

    public static final int key_btn_pay = 0x7f0f0063;

    public static final int key_btn_register = 0x7f0f0064;

    public static final int key_btn_search = 0x7f0f0065;

    public static final int key_btn_select_date = 0x7f0f0066;

    public static final int key_btn_select_vehicle = 0x7f0f0067;

    public static final int key_btn_send_by_email = 0x7f0f0068;

    public static final int key_btn_send_by_sms = 0x7f0f0069;

    public static final int key_btn_set = 0x7f0f006a;

    public static final int key_btn_show = 0x7f0f006b;

    public static final int key_btn_start_car = 0x7f0f006c;

    public static final int key_btn_start_date = 0x7f0f006d;

    public static final int key_btn_starttime = 0x7f0f006e;

    public static final int key_btn_stop_car = 0x7f0f006f;

    public static final int key_btn_submit = 0x7f0f0070;

    public static final int key_btn_update = 0x7f0f0071;

    public static final int key_btn_upload = 0x7f0f0072;

    public static final int key_btn_view_balance = 0x7f0f0073;

    public static final int key_car = 0x7f0f0074;

    public static final int key_change_language = 0x7f0f0075;

    public static final int key_change_mobile_number = 0x7f0f0076;

    public static final int key_change_password = 0x7f0f0077;

    public static final int key_col_alert_message = 0x7f0f0078;

    public static final int key_col_amount = 0x7f0f0079;

    public static final int key_col_balance = 0x7f0f007a;

    public static final int key_col_date = 0x7f0f007b;

    public static final int key_col_distance = 0x7f0f007c;

    public static final int key_col_document_type = 0x7f0f007d;

    public static final int key_col_duration = 0x7f0f007e;

    public static final int key_col_engine = 0x7f0f007f;

    public static final int key_col_expense_detail = 0x7f0f0080;

    public static final int key_col_expired_date = 0x7f0f0081;

    public static final int key_col_gps = 0x7f0f0082;

    public static final int key_col_idling_time = 0x7f0f0083;

    public static final int key_col_image = 0x7f0f0084;

    public static final int key_col_issued_date = 0x7f0f0085;

    public static final int key_col_km = 0x7f0f0086;

    public static final int key_col_location = 0x7f0f0087;

    public static final int key_col_max_speed = 0x7f0f0088;

    public static final int key_col_movement_time = 0x7f0f0089;

    public static final int key_col_notification = 0x7f0f008a;

    public static final int key_col_number = 0x7f0f008b;

    public static final int key_col_paid = 0x7f0f008c;

    public static final int key_col_rent_plan = 0x7f0f008d;

    public static final int key_col_speed = 0x7f0f008e;

    public static final int key_col_status = 0x7f0f008f;

    public static final int key_col_time = 0x7f0f0090;

    public static final int key_col_trip = 0x7f0f0091;

    public static final int key_col_type = 0x7f0f0092;

    public static final int key_col_usage = 0x7f0f0093;

    public static final int key_col_vehicle_number = 0x7f0f0094;

    public static final int key_company_name_hint = 0x7f0f0095;

    public static final int key_complaint = 0x7f0f0096;

    public static final int key_complaint_hint = 0x7f0f0097;

    public static final int key_customer_mobile = 0x7f0f0098;

    public static final int key_customer_vehicle_model = 0x7f0f0099;

    public static final int key_customer_vehicle_number = 0x7f0f009a;

    public static final int key_daywise = 0x7f0f009b;

    public static final int key_dealer_name = 0x7f0f009c;

    public static final int key_description = 0x7f0f009d;

    public static final int key_detail = 0x7f0f009e;

    public static final int key_device_imei = 0x7f0f009f;

    public static final int key_device_sim = 0x7f0f00a0;

    public static final int key_dialog_alert = 0x7f0f00a1;

    public static final int key_dialog_amount_hint = 0x7f0f00a2;

    public static final int key_dialog_call = 0x7f0f00a3;

    public static final int key_dialog_complaint = 0x7f0f00a4;

    public static final int key_dialog_complaint_ticket_no = 0x7f0f00a5;

    public static final int key_dialog_document = 0x7f0f00a6;

    public static final int key_dialog_document_add_title = 0x7f0f00a7;

    public static final int key_dialog_document_update_title = 0x7f0f00a8;

    public static final int key_dialog_expense = 0x7f0f00a9;

    public static final int key_dialog_expense_add_title = 0x7f0f00aa;

    public static final int key_dialog_expense_update_title = 0x7f0f00ab;

    public static final int key_dialog_fencename = 0x7f0f00ac;

    public static final int key_dialog_geofence = 0x7f0f00ad;

    public static final int key_dialog_geofencenew = 0x7f0f00ae;

    public static final int key_dialog_image_title = 0x7f0f00af;

    public static final int key_dialog_live_map = 0x7f0f00b0;

    public static final int key_dialog_location = 0x7f0f00b1;

    public static final int key_dialog_lock = 0x7f0f00b2;

    public static final int key_dialog_mapview_battery = 0x7f0f00b3;

    public static final int key_dialog_mapview_coordinate = 0x7f0f00b4;

    public static final int key_dialog_mapview_gms = 0x7f0f00b5;

    public static final int key_dialog_mapview_gps = 0x7f0f00b6;

    public static final int key_dialog_mapview_ignition = 0x7f0f00b7;

    public static final int key_dialog_mapview_lastdate = 0x7f0f00b8;

    public static final int key_dialog_mapview_location = 0x7f0f00b9;

    public static final int key_dialog_mapview_odometer = 0x7f0f00ba;

    public static final int key_dialog_mapview_running_since = 0x7f0f00bb;

    public static final int key_dialog_mapview_speed = 0x7f0f00bc;

    public static final int key_dialog_mapview_status = 0x7f0f00bd;

    public static final int key_dialog_navigate = 0x7f0f00be;

    public static final int key_dialog_select_vehicle_number = 0x7f0f00bf;

    public static final int key_dialog_trip = 0x7f0f00c0;

    public static final int key_dialog_vehicle_location = 0x7f0f00c1;

    public static final int key_document_name = 0x7f0f00c2;

    public static final int key_document_name_hint = 0x7f0f00c3;

    public static final int key_documents = 0x7f0f00c4;

    public static final int key_email_hint = 0x7f0f00c5;

    public static final int key_engine_usage = 0x7f0f00c6;

    public static final int key_enter_amount_hint = 0x7f0f00c7;

    public static final int key_enter_newnumber_hint = 0x7f0f00c8;

    public static final int key_enter_newpassword_hint = 0x7f0f00c9;

    public static final int key_exit = 0x7f0f00ca;

    public static final int key_expense = 0x7f0f00cb;

    public static final int key_expense_detail_hint = 0x7f0f00cc;

    public static final int key_expire_date = 0x7f0f00cd;

    public static final int key_expire_date_hint = 0x7f0f00ce;

    public static final int key_forgot_password = 0x7f0f00cf;

    public static final int key_helpline = 0x7f0f00d0;

    public static final int key_history = 0x7f0f00d1;

    public static final int key_history_report = 0x7f0f00d2;

    public static final int key_home = 0x7f0f00d3;

    public static final int key_input_status = 0x7f0f00d4;

    public static final int key_issue_date_hint = 0x7f0f00d5;

    public static final int key_languages = 0x7f0f00d6;

    public static final int key_last_data = 0x7f0f00d7;

    public static final int key_live_status = 0x7f0f00d8;

    public static final int key_loading = 0x7f0f00d9;

    public static final int key_location = 0x7f0f00da;

    public static final int key_login_title = 0x7f0f00db;

    public static final int key_map_satellite = 0x7f0f00dc;

    public static final int key_map_street = 0x7f0f00dd;

    public static final int key_map_traffic = 0x7f0f00de;

    public static final int key_mapview = 0x7f0f00df;

    public static final int key_mobile_hint = 0x7f0f00e0;

    public static final int key_monthly = 0x7f0f00e1;

    public static final int key_name_hint = 0x7f0f00e2;

    public static final int key_network = 0x7f0f00e3;

    public static final int key_new_device = 0x7f0f00e4;

    public static final int key_notification = 0x7f0f00e5;

    public static final int key_odometer_reading = 0x7f0f00e6;

    public static final int key_off = 0x7f0f00e7;

    public static final int key_on = 0x7f0f00e8;

    public static final int key_option1 = 0x7f0f00e9;

    public static final int key_option2 = 0x7f0f00ea;

    public static final int key_password_hint = 0x7f0f00eb;

    public static final int key_photo = 0x7f0f00ec;

    public static final int key_recharge = 0x7f0f00ed;

    public static final int key_recharge_status = 0x7f0f00ee;

    public static final int key_register_title = 0x7f0f00ef;

    public static final int key_reload = 0x7f0f00f0;

    public static final int key_remember_me = 0x7f0f00f1;

    public static final int key_reports = 0x7f0f00f2;

    public static final int key_route_replay = 0x7f0f00f3;

    public static final int key_search_vehicle_no_hint = 0x7f0f00f4;

    public static final int key_settings = 0x7f0f00f5;

    public static final int key_speed = 0x7f0f00f6;

    public static final int key_speed_report = 0x7f0f00f7;

    public static final int key_speed_violation = 0x7f0f00f8;

    public static final int key_tech_name = 0x7f0f00f9;

    public static final int key_tollfree = 0x7f0f00fa;

    public static final int key_trip_report = 0x7f0f00fb;

    public static final int key_username_hint = 0x7f0f00fc;

    public static final int key_view_on_map = 0x7f0f00fd;

    public static final int key_warning = 0x7f0f00fe;

    public static final int key_warning_desc1 = 0x7f0f00ff;

    public static final int key_warning_desc2 = 0x7f0f0100;

    public static final int key_your_mobile_number = 0x7f0f0101;

    public static final int project_id = 0x7f0f0102;

    private string() {
    }
  }

  public static final class style {
    public static final int AppTheme = 0x7f100006;

    public static final int ProgressHUD = 0x7f1000ad;

    private style() {
    }
  }

  public static final class xml {
    public static final int provider_paths = 0x7f120000;

    private xml() {
    }
  }
}
